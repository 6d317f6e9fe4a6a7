/*
 * Wraps a three-row, non-wrapping text area under a form label in a VBox, with an ErrorTextManager
 * showing validation errors. Any text change clears the current error, and the nested text area
 * drops a trailing U+FFFD after a paste and then notifies pasteListener.
 */
package li.netcat.proqr.widgets

import javafx.scene.control.Label
import javafx.scene.control.TextArea
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox

import li.netcat.proqr.util.Resettable

open class LabeledTextArea(
    labelText: String,
    bubbleText: String? = null
) : Resettable {
    // Layout.
    ////////////

	val widget = VBox(LayoutConstants.LABEL_TO_TEXT_V_GAP)
	val label = Label(labelText).asFormLabel()
	val textArea = PasteDetectTextArea().apply {
		asStandardTextArea()
		prefRowCount = 3
		isWrapText = false
	}

	val errorManager = ErrorTextManager(widget)

    ////////////


	init {
		widget.children.addAll(label, textArea)

        textArea.textProperty().addListener { _, _, _ -> cancelValidationErrorText() }

        textArea.setBubbleText(bubbleText)
	}

	/**
	 * Both properties delegate through property references, so reads and writes go straight to the
	 * text area.
	 */
	var promptText by textArea::promptText
	var pasteListener: (() -> Unit)? by textArea::pasteListener

	val trimmedText get() = if (isTextAreaVisible()) textArea.text.trim() else ""

	private fun isTextAreaVisible(): Boolean = true

	override fun reset() {
		textArea.text = ""
	}

	fun addValidationErrorText(error: String) {
		errorManager.addValidationErrorText(error)
	}

	open fun cancelValidationErrorText() {
		errorManager.cancelValidationErrorText()
	}

	fun growVertical() {
		VBox.setVgrow(widget, Priority.ALWAYS)
		// Both calls are needed: the first lets widget grow inside a VBox parent, and the second
		// gives the extra height to the text area within widget.
		VBox.setVgrow(textArea, Priority.ALWAYS)
	}

	////////////////////////
	//  PasteDetectTextArea
	////////////////////////

	/* Notifies a listener when a clipboard paste happens; a trailing U+FFFD left by the paste is removed. */
	class PasteDetectTextArea : TextArea() {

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
