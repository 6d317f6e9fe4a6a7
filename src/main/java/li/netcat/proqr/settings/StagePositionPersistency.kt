/*
 * Restores a stage's saved bounds when it is attached, and writes them back after the stage moves
 * or resizes. attachTo reads the rectangle stored under sceneName and keeps it only if a copy
 * inset by 40 pixels lies fully inside one screen; otherwise it applies the default position and
 * size. Listeners on x, y, width and height then set storePending and hand a single storePosition
 * call to ExecuteLaterOnUi, so a burst of changes leads to one write of the stage's current
 * bounds.
 */
package li.netcat.proqr.settings

import javafx.beans.value.ChangeListener
import javafx.geometry.Point2D
import javafx.geometry.Rectangle2D
import javafx.stage.Screen
import javafx.stage.Stage

import li.netcat.catbasefx.thread.ExecuteLaterOnUi

class StagePositionPersistency(private val sceneName: String, private val defaultStageWidth: Double, private val defaultStageHeight: Double) {

    private var attachedStage: Stage? = null
    var defaultStagePosition: Point2D? = null
    private var storePending: Boolean = false

    /**
     * Must be called before attachTo to have any effect; with no default set, a stage without
     * usable saved bounds keeps its own x and y.
     */
    fun setDefaultPosition(x: Double, y: Double) {
        defaultStagePosition = Point2D(x, y)
    }

    fun attachTo(stage: Stage) {
        // load and check
        var savedRect = GuiSettings.loadSceneRect(sceneName)
        if (savedRect != null) {
            // check the screens available for the reduced rectangle
            val reduced = reduceRect(savedRect, 40.0)
            val screens = Screen.getScreensForRectangle(reduced)

            if (screens.isEmpty()) {
                // no screen found
                savedRect = null
            } else {
                // check that one of the screens contains it
                val found = screens.any { it.bounds.contains(reduced) }
                if (!found) {
                    savedRect = null
                }
            }
        }

        if (savedRect != null) {
            stage.x = savedRect.minX
            stage.y = savedRect.minY
            stage.width = savedRect.width
            stage.height = savedRect.height

        } else {
            defaultStagePosition?.run {
                stage.x = x
                stage.y = y
            }
            stage.width = defaultStageWidth
            stage.height = defaultStageHeight

        }
        stage.xProperty().addListener(positionListener)
        stage.yProperty().addListener(positionListener)
        stage.widthProperty().addListener(positionListener)
        stage.heightProperty().addListener(positionListener)
        attachedStage = stage
    }

    // shrinks the rectangle by the border on each side, keeping it centered and at least 2x2
    private fun reduceRect(rect: Rectangle2D, border: Double): Rectangle2D {
        val w = (rect.width - 2 * border).coerceAtLeast(2.0)
        val h = (rect.height - 2 * border).coerceAtLeast(2.0)
        // Example: 800x600 at (100, 50) gives 720x520 at (140, 90); a 50-wide rectangle gives
        // width 2 at minX + 24.
        val x = rect.minX + ((rect.width - w) / 2)
        val y = rect.minY + ((rect.height - h) / 2)
        return Rectangle2D(x, y, w, h)
    }

    private val positionListener = ChangeListener<Number> { _, _, _ ->
        positionChanged()
    }

    private fun positionChanged() {
        if (storePending) return
        storePending = true
        ExecuteLaterOnUi(1000L) { storePosition() }
    }

    private fun storePosition() {
        // Cleared before reading the bounds, so any change after this point schedules a fresh
        // store.
        storePending = false
        attachedStage?.run {
            val rect = Rectangle2D(x, y, width, height)
            GuiSettings.storeSceneRect(sceneName, rect)
        }
    }

}
