/*
 * Wraps a text field under either a plain label or, when hideable, a checkbox label whose state
 * shows or hides the field through setExpose. getTrimmedText trims the text, runs the optional
 * textValidator and posts any non-empty error to ErrorTextManager while still returning the text.
 * Every edit clears the shown error; with directValidation set, that clearing also revalidates, so
 * errors follow typing.
 */
package li.netcat.proqr.widgets

import javafx.scene.control.CheckBox
import javafx.scene.control.Label
import javafx.scene.control.TextField
import javafx.scene.layout.VBox

import li.netcat.proqr.util.Resettable
import li.netcat.proqr.util.validators.EmailTextValidator

open class LabeledTextField(
    labelText: String,
    bubbleText: String? = null,
    isHideable: Boolean = false
) : Resettable {

    // Layout.
    ////////////

    val widget = VBox(LayoutConstants.LABEL_TO_TEXT_V_GAP)
        var label: Label? = null
        private var checkLabel: CheckBox? = null
    val textField: PasteDetectTextField = PasteDetectTextField()

    val errorManager = ErrorTextManager(widget)

    ////////////


    init {
        textField.asStandardTextField()

        if (isHideable) {
            checkLabel = CheckBox(labelText).asCheckLabel().also { widget.children.add(it) }
            // The listener keeps the field in step with the checkbox, and the direct call applies
            // the initial state before any click.
            checkLabel!!.selectedProperty().addListener { _, _, _ -> updateVisibility() }
            updateVisibility()
        } else {
            label = Label(labelText).asFormLabel().also { widget.children.add(it) }
        }
        widget.children.addAll(textField)

        textField.setBubbleText(bubbleText)

        textField.textProperty().addListener { _, _, _ -> cancelValidationErrorText() }
    }


    /////////////////////
    // Validation
    /////////////////////

    var textValidator: ((String) -> String)? = null

    // When set, the text is validated again on every change.
    var directValidation = false


    /////////////////////
    // Functionality.
    /////////////////////


    fun getTrimmedText()= if (isTextFieldVisible()) getValidatedText() else ""

    /**
     * Errors are only added here, never cleared; clearing is left to cancelValidationErrorText,
     * which runs on each text change.
     */
    private fun getValidatedText(): String {
        val text = textField.text.trim()
        if (textValidator != null) {
            val error = textValidator!!(text)
            if (error.isNotEmpty()) {
                errorManager.addValidationErrorText(error)
            }
        }
        return text
    }


    private fun updateVisibility() {
        setExpose(textField, isTextFieldVisible())
    }

    /**
     * Without a checkbox label the field counts as always visible; a hideable field is visible
     * only while ticked, and getTrimmedText otherwise returns an empty string without validating.
     */
    fun isTextFieldVisible() = checkLabel?.isSelected ?: true


    override fun reset() {
        textField.text = ""
    }


    /**
     * Validation
     */

    fun addValidationErrorText(error: String) {
        errorManager.addValidationErrorText(error)
    }

    open fun cancelValidationErrorText() {
        errorManager.cancelValidationErrorText()
        // Clearing first and then validating means the error shown matches the latest text rather
        // than piling up.
        if (directValidation) {
            getValidatedText()
        }
    }

    fun setEmailValidation(mandatory: Boolean) {
        // Bound reference to getEmailErrorText; the required-entry text id is passed only when
        // mandatory, otherwise null.
        val emailValidator = EmailTextValidator(
            "err_email_not_valid",
            if (mandatory) "wrd_entry_required" else null)::getEmailErrorText
        textValidator = emailValidator
    }


    ////////////////////////
    //  PasteDetectTextField
    ////////////////////////


    /* Notifies a listener when a clipboard paste happens; a trailing U+FFFD left by the paste is removed. */
    class PasteDetectTextField : TextField() {

        var pasteListener: (() -> Unit)? = null

        override fun paste() {
            super.paste()
            if (text.isNotEmpty() && text.last() == '\uFFFD') {
                deletePreviousChar()
            }
            pasteListener?.invoke()
        }

    }

}
