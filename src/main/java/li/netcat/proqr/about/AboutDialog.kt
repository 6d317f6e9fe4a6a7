/*
 * Builds a non-modal window, owned by the primary stage, that hosts the about panel. Its size and
 * position go through a persistence helper keyed "AboutDialog", and callers open it with show().
 */
package li.netcat.proqr.about

import javafx.scene.Scene
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox
import javafx.stage.Modality
import javafx.stage.Stage
import li.netcat.catbase.release.ReleaseNotes
import li.netcat.proqr.app.AppIcons
import li.netcat.proqr.app.ProQrInstance
import li.netcat.proqr.settings.StagePositionPersistency
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.LayoutConstants

class AboutDialog(notes: ReleaseNotes? = null) {
    private val dialogStage = AppIcons.installIcons(Stage())
    private val contentHolder = VBox()
    private val stageHelper = StagePositionPersistency("AboutDialog", LayoutConstants.ABOUT_STAGE_WIDTH, LayoutConstants.ABOUT_STAGE_HEIGHT)

    init {
        // The helper is attached and owner and modality are set before the stage is shown, because
        // JavaFX rejects these once the stage is visible.
        stageHelper.attachTo(dialogStage)
        dialogStage.title = I18n.getString("wrd_about_this_app")
        dialogStage.scene = Scene(contentHolder)
        dialogStage.initModality(Modality.NONE)
        dialogStage.initOwner(ProQrInstance.primaryStage)

        // Passing close lets the panel's Close button shut this stage; the notes, which may be
        // null, are forwarded unchanged.
        val panel = AboutEditPanel(notes, ::close)
        VBox.setVgrow(panel.widget, Priority.ALWAYS)
        contentHolder.children.add(panel.widget)
    }

    fun show() = dialogStage.show()

    fun close() = dialogStage.close()
}
