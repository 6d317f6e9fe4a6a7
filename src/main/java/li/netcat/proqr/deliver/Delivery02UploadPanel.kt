package li.netcat.proqr.deliver

import javafx.geometry.Pos
import javafx.scene.Node
import javafx.scene.control.Button
import javafx.scene.control.Label
import javafx.scene.control.ProgressBar
import javafx.scene.layout.Priority
import javafx.scene.layout.StackPane
import javafx.scene.layout.VBox

import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.EditorPanel
import li.netcat.proqr.widgets.asFormLabel

/**
 * Panel with progress bar and progress note for the upload.
 */
class Delivery02UploadPanel(deliverDialog: DeliverDialog) {
    val content: EditorPanel = EditorPanel(I18n.getString("wrd_deliver_bills_transfer"))

    /** Stack pane for the center. */
    val centerStack = StackPane()

    /** VBox for widgets. */
    val vBox: VBox  = VBox()

    /** The progress bar. */
    val progressBar: ProgressBar = ProgressBar()

    /** Label with a progress note. */
    val progressLabel: Label = Label().asFormLabel()


    /** Root widget. */
    val widget: Node = content.widget
    /** Cancel button. */
    val cancelButton: Button

    init {
        content.fitToHeight()

        // Starts the bar empty; a default ProgressBar is indeterminate until a value is set.
        progressBar.progress = 0.0

        // Assigned here because the property has no initializer; this is its only assignment.
        cancelButton = content.buttons.addButton("wrd_cancel") {
            deliverDialog.onCancelClicked()
        }
        // Placeholder button, kept disabled
        content.buttons.addButton("wrd_send_now") {
            // Disabled right after creation, so this cancel handler runs only if the button is
            // re-enabled.
            deliverDialog.onCancelClicked()
        }.isDisable = true

        VBox.setVgrow(vBox, Priority.ALWAYS)
        VBox.setVgrow(centerStack, Priority.ALWAYS)

        vBox.alignment = Pos.CENTER
        vBox.children.addAll(progressBar, progressLabel)

        centerStack.alignment = Pos.CENTER
        centerStack.children.addAll(vBox)
        content.addContent(centerStack)

        // Lets the panel take spare height when its parent is a VBox.
        VBox.setVgrow(content.widget, Priority.ALWAYS)
    }
}
