package li.netcat.proqr.util.bubble

import javafx.geometry.Bounds
import javafx.scene.Node
import javafx.scene.input.MouseEvent
import javafx.stage.Popup
import javafx.stage.Screen

import li.netcat.catbasefx.thread.ExecuteLaterOnUi

class SpeechBubbleHandler(val text:String, val node:Node) {

    companion object {
        /**
         * Shared by all handlers so only one bubble shows at a time. A new popup hides the
         * previous one.
         */
        var globalPopup:Popup? = null
    }

    /**
     * The delay until the bubble opens after the last mouse move on the [node].
     */
    val timeout = 1_500L

    /**
     * The wait time is [timeout] + 100 milliseconds so if we check the
     * timeout period it is already expired.
     */
    val waitTime = timeout + 100L

    /**
     * The minimum period a popup is open.
     */
    val minShowTime = 1_000L

    /**
     * Keeps repeated moves during the minimum show time from scheduling more than one delayed
     * hide.
     */
    private var closeIsWaiting = false

    val creator = SpeechBubbleCreator()
    var isArmed = false
    var isTaskWaiting = false
    var showingPopup: Popup? = null

    /**
     * Timestamp of the last move.
     */
    var lastMoveTime = System.currentTimeMillis()

    /**
     * Timestamp when the popup was shown.
     */
    var showTime = 0L

    /**
     * Replaces any existing enter, move and exit handlers on the node and consumes those events.
     */
    fun attach() {
        node.setOnMouseEntered {
            it.consume()
            isArmed = true
        }

        node.setOnMouseMoved {
            it.consume()
            onMove(it)
        }

        node.setOnMouseExited {
            it.consume()
            isArmed = false
        }
    }

    /**
     * Returns true whenever this handler has a popup, even if hiding is deferred, so the move that
     * closes it does not start a new wait. showingPopup stays set until the hide runs, which also
     * blocks reopening.
     */
    private fun closePopup():Boolean {
        val popup = showingPopup ?: return false
        // Clear the shared reference only if it still points to this handler's popup.
        if (globalPopup == showingPopup) {
            globalPopup = null
        }

        val aliveTime = System.currentTimeMillis() - showTime
        if (aliveTime < minShowTime) {
            if (!closeIsWaiting) {
                closeIsWaiting = true
                ExecuteLaterOnUi(minShowTime - aliveTime) {
                    closeIsWaiting = false
                    showingPopup = null
                    popup.hide()
                }
            }
        } else {
            showingPopup = null
            popup.hide()
        }

        return true
    }

    private fun onMove(mouseEvent: MouseEvent) {
        if (closePopup()) {
            return
        }

        lastMoveTime = System.currentTimeMillis()
        // Only one timer runs per handler. Later moves just update lastMoveTime.
        if (!isTaskWaiting) {
            isTaskWaiting = true
            ExecuteLaterOnUi(waitTime) { onWaitDone() }
        }
    }

    private fun onWaitDone() {
        isTaskWaiting = false

        // if we are not armed when done,
        // then the mouse cursor has exited the container,
        // we now have to wait for the user to come back
        // and start another wait session.
        if (!isArmed) {
            return
        }

        // a popup is already showing
        if (showingPopup != null) {
            return
        }

        val moveAge = System.currentTimeMillis() - lastMoveTime
        if (moveAge >= timeout) {
            showPopup()
        } else {
            // we only need to wait a little longer
            val defer = (timeout - moveAge) + 100L
            isTaskWaiting = true
            ExecuteLaterOnUi(defer) { onWaitDone() }
        }
    }

    private fun showPopup() {
        // Nothing is shown while the node is not in a window.
        val window = node.scene?.window ?: return
        val bounds:Bounds = node.localToScreen(node.boundsInLocal)
        val popup = Popup()
        val visualBounds = Screen.getPrimary().visualBounds
        val nodeMiddleX = (bounds.maxX + bounds.minX) * 0.5
        val nodeMiddleY = (bounds.maxY + bounds.minY) * 0.5
        val screenMiddleX = (visualBounds.maxX + visualBounds.minX) / 2.0
        val screenMiddleY = (visualBounds.maxY + visualBounds.minY) / 2.0

        // Point the bubble toward the screen centre: a node in the right half gets a LEFT bubble,
        // one in the lower half a TOP bubble.
        val direction = when {
            nodeMiddleX >= screenMiddleX-> when {
                nodeMiddleY >= screenMiddleY -> SpeechBubbleCreator.BubbleDirection.TOP_LEFT
                else -> SpeechBubbleCreator.BubbleDirection.BOTTOM_LEFT
            }
            else -> when {
                nodeMiddleY >= screenMiddleY -> SpeechBubbleCreator.BubbleDirection.TOP_RIGHT
                else -> SpeechBubbleCreator.BubbleDirection.BOTTOM_RIGHT
            }
        }

        val bubble = creator.createBubble(text, direction)

        // place the spike near the corner of the node facing the bubble direction
        popup.x = nodeMiddleX + (bounds.width / 2.0 - 10) * direction.dirX
        popup.y = nodeMiddleY + (bounds.height / 2.0 - 10) * direction.dirY

        // mirrored bubbles extend to the left or top of the spike
        val localBounds = bubble.boundsInLocal
        if (direction.dirX == -1.0) {
            popup.x -= localBounds.width
        }
        if (direction.dirY == -1.0) {
            popup.y -= localBounds.height
        }

        popup.content.addAll(bubble)
        showingPopup = popup
        globalPopup?.hide()
        globalPopup = popup

        showTime = System.currentTimeMillis()
        popup.show(window)
    }
}
