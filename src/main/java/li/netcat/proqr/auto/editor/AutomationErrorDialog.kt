/*
 * Builds a non-modal window, owned by the main stage, that holds one wrapping, read-only text area
 * and a close button. Its size and position are handled by StagePositionPersistency under the name
 * AutomationErrorDialog, with 700 by 500 given.
 */
package li.netcat.proqr.auto.editor

import javafx.scene.Scene
import javafx.scene.control.TextArea
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox
import javafx.stage.Modality
import javafx.stage.Stage

import li.netcat.proqr.app.AppIcons
import li.netcat.proqr.app.ProQrInstance
import li.netcat.proqr.settings.StagePositionPersistency
import li.netcat.proqr.widgets.EditorPanel

/**
 * Shows the log of a failed run, read only.
 */
class AutomationErrorDialog(log: String, title: String) {

    private val dialogStage = AppIcons.installIcons(Stage())
    private val editorPanel = EditorPanel(title)
    private val textArea = TextArea(log)
    private val stageHelper = StagePositionPersistency("AutomationErrorDialog", 700.0, 500.0)

    fun show() = dialogStage.show()
    fun close() = dialogStage.close()

    init {
        textArea.isEditable = false
        textArea.isWrapText = true
        // The large row count together with the vertical grow lets the text fill all remaining
        // height.
        textArea.prefRowCount = 200
        VBox.setVgrow(textArea, Priority.ALWAYS)

        editorPanel.fitToHeight()
        editorPanel.addContent(textArea)
        editorPanel.buttons.addButton("wrd_close", ::close)

        stageHelper.attachTo(dialogStage)
        dialogStage.title = title
        dialogStage.scene = Scene(editorPanel.widget)
        dialogStage.initModality(Modality.NONE)
        // This reads the lateinit primaryStage, so the dialog may only be built after
        // ProQrApplication.start has set it.
        dialogStage.initOwner(ProQrInstance.primaryStage)
    }
}
