/*
 * Shows a label above a masked password field, with an ErrorTextManager bound to its box. Every
 * text change clears the validation error, so an error stays visible only until the next edit.
 * reset empties the text, which also clears any error when the text was not already empty.
 */
package li.netcat.proqr.widgets

import li.netcat.proqr.util.Resettable

open class LabeledPasswordField(labelText: String) : Resettable {
    val widget = javafx.scene.layout.VBox(LayoutConstants.LABEL_TO_TEXT_V_GAP)

    val label: javafx.scene.text.Text = javafx.scene.text.Text(labelText).asFormLabel()
    val textField: javafx.scene.control.PasswordField = javafx.scene.control.PasswordField()

    val errorManager =  ErrorTextManager(widget)

    init {
        widget.children.addAll(label, textField)
        // This calls the open cancelValidationErrorText, so a subclass's override also runs on
        // every edit.
        textField.textProperty().addListener { _, _, _ ->
            cancelValidationErrorText()
        }
    }

    override fun reset() {
        textField.text = ""
    }

    fun addValidationErrorText(error: String) {
        errorManager.addValidationErrorText(error)
    }

    open fun cancelValidationErrorText() {
        errorManager.cancelValidationErrorText()
    }
}
