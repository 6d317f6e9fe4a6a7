package li.netcat.proqr.deliver

import javafx.geometry.Pos
import javafx.scene.Node
import javafx.scene.control.Button
import javafx.scene.layout.Priority
import javafx.scene.layout.StackPane
import javafx.scene.layout.VBox

import li.netcat.catbase.formatMsg
import li.netcat.proqr.shared.deliver.EmailVerificationChallenge
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.EditorPanel
import li.netcat.proqr.widgets.HorizontalButtonBox
import li.netcat.proqr.widgets.LabeledTextField
import li.netcat.proqr.widgets.ParagraphWidget
import li.netcat.proqr.widgets.TitleWidget
import li.netcat.proqr.widgets.asEditorContent

/** Panel to ask for email verification code. */
class Delivery03VerifyPanel(val deliverDialog: DeliverDialog) {
    /** Current email address to verify. */
    private var email: String = ""

    /** Current upload id. */
    private var uploadId: String = ""


    /** Editor panel. */
    val content: EditorPanel = EditorPanel(I18n.getString("wrd_deliver_bills_sender_verification"))

    /** Stack pane for the center. */
    val centerStack = StackPane()

    /** VBox for widgets. */
    val vBox: VBox  = VBox().asEditorContent()

    /** Title widget to show the current email address. */
    val title = TitleWidget("")

    /** Paragraph to describe the verification process. */
    val text = ParagraphWidget("")

    /** Code entry. */
    val codeField = LabeledTextField(I18n.getString("wrd_code"))

    /** Button container. */
    val buttons = HorizontalButtonBox()


    /** Root widget. */
    val widget: Node = content.widget
    /** Cancel button. */
    val closeButton: Button

    init {
        content.fitToHeight()

        closeButton = content.buttons.addButton("wrd_cancel") {
            deliverDialog.onCancelClicked()
        }
        // Placeholder button, kept disabled
        content.buttons.addButton("wrd_send_now") {
            // Disabled right after creation, so this cancel handler runs only if the button is
            // re-enabled.
            deliverDialog.onCancelClicked()
        }.isDisable = true

        buttons.addButton("wrd_verify_code") {
            onVerifyClicked()
        }

        // Pressing Enter in the field submits the same as the verify button.
        codeField.textField.setOnAction {
            onVerifyClicked()
        }

        VBox.setVgrow(vBox, Priority.ALWAYS)
        VBox.setVgrow(centerStack, Priority.ALWAYS)

        vBox.alignment = Pos.CENTER
        // Caps the column width so the centered form stays narrow in a wide dialog.
        vBox.maxWidth = 400.0
        vBox.children.addAll(
            title.widget,
            text.widget,
            codeField.widget,
            buttons.widget,
        )

        centerStack.alignment = Pos.CENTER
        centerStack.children.addAll(vBox)
        content.addContent(centerStack)

        VBox.setVgrow(content.widget, Priority.ALWAYS)
    }


    /** Called if the 'verify' button has been clicked. */
    fun onVerifyClicked() {
        // Read text field
        val code = codeField.textField.text
        // Surrounding whitespace, e.g. from a pasted code, is dropped before sending.
        deliverDialog.onSendChallengeResponse(uploadId, email, code.trim())
    }

    /** Sets the upload id and the challenge to show. */
    fun setArguments(uploadId: String, wrongCode: Boolean, challenge: EmailVerificationChallenge) {
        // Kept for onVerifyClicked; until this runs, verification sends an empty upload id and
        // email.
        this.uploadId = uploadId
        this.email = challenge.email

        // Set title
        title.text = I18n.getString("wrd_email_verification").formatMsg(challenge.email)

        // Build paragraph text
        val description = StringBuffer()

        val email = challenge.email
        // A wrong code takes precedence over the send flags. Only a first-time send clears the
        // field; after a wrong code or a resend the typed code stays for editing.
        if(wrongCode) {
            description.append(I18n.getString("sen_wrong_code"))
            description.append('\n')
        } else if(challenge.challengeSent) {
            if(challenge.isResend) {
                description.append(I18n.getString("sen_resent_code").formatMsg(email))
                description.append(" ")
            } else {
                description.append(I18n.getString("sen_sent_code").formatMsg(email))
                description.append(" ")

                // Clear code field
                codeField.textField.clear()
            }
        } else {
            description.append(I18n.getString("sen_already_sent_code").formatMsg(email))
            description.append(" ")
        }
        // Every branch ends with a newline or a space, so this sentence always follows the clue
        // with a separator.
        description.append(I18n.getString("sen_check_email"))


        // Set description
        text.text = description.toString()
    }
}
