package li.netcat.proqr.widgets

import javafx.scene.control.Alert
import javafx.scene.control.ButtonBar
import javafx.scene.control.ButtonType
import li.netcat.proqr.util.I18n

/**
 * Shows confirmation and information dialogues.
 */
object Confirmation {

    /**
     * Presents a confirmation dialogue.
     * @param question A description or a question.
     * @param confirmText The text on the confirmation button.
     * @return `true` if confirmed; `false` otherwise.
     */
    fun confirm(question: String, confirmText: String): Boolean {
        val button = ButtonType(confirmText, ButtonBar.ButtonData.YES)
        val cancelBtn = ButtonType(I18n.getString("wrd_cancel"), ButtonBar.ButtonData.CANCEL_CLOSE)

        val dialog = Alert(Alert.AlertType.CONFIRMATION, question, cancelBtn, button)
        // The header repeats the confirm button text above the question.
        dialog.headerText = confirmText
        dialog.showAndWait()

        // Any button other than the YES one, including cancel, yields false below.
        val result: ButtonType = dialog.result
        return result.buttonData === ButtonBar.ButtonData.YES
    }

    /**
     * Presents an information dialogue with an OK button.
     */
    fun showInfo(title: String, text: String) {
        // The OK button carries OK_DONE data; the method returns nothing, so which button closed
        // the dialog is ignored.
        val btn = ButtonType(I18n.getString("wrd_ok"), ButtonBar.ButtonData.OK_DONE)

        val dialog = Alert(Alert.AlertType.INFORMATION, text, btn)
        dialog.headerText = title
        dialog.showAndWait()
    }
}
