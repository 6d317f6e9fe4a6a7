/*
 * Creates a window-modal settings window owned by the primary stage, whose only content is a
 * SettingsEditPanel that grows to fill it. The panel gets onDone as its callback and closes the
 * stage when it finishes, while StagePositionPersistency handles the stage geometry under its key.
 */
package li.netcat.proqr.settings

import javafx.scene.Scene
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox
import javafx.stage.Modality
import javafx.stage.Stage
import li.netcat.proqr.app.AppIcons
import li.netcat.proqr.app.ProQrInstance
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.LayoutConstants

class SettingsDialog {

    val dialogStage = AppIcons.installIcons(Stage())
    private val contentHolder = VBox()

    private val stageHelper = StagePositionPersistency("SettingsDialog", LayoutConstants.SETTINGS_STAGE_WIDTH, LayoutConstants.SETTINGS_STAGE_HEIGHT)


    init {
        stageHelper.attachTo(dialogStage)
        dialogStage.setTitle(I18n.getString("wrd_settings"))
        dialogStage.setScene(Scene(contentHolder))
        // Modality and owner must be set before the stage is first shown.
        dialogStage.initModality(Modality.WINDOW_MODAL)
        dialogStage.initOwner(ProQrInstance.primaryStage)

        val panel = SettingsEditPanel(this::onDone)
        VBox.setVgrow(panel.widget, Priority.ALWAYS)
        contentHolder.children.add(panel.widget)
    }


    private fun onDone() {
        dialogStage.close()
    }

}
