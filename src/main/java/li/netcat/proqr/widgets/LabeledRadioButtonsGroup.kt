/*
 * Builds a labeled group of mutually exclusive radio buttons whose value is the text of the
 * selected button. A VBox holds the label and then the buttons, either stacked with wrapping text
 * or placed inside a single HBox when horizontal is set. Every button joins the shared toggleGroup
 * and is appended to radioButtons, whose order setValue relies on, and any selection change clears
 * the shown error through ErrorTextManager.
 */
package li.netcat.proqr.widgets

import javafx.geometry.Pos
import javafx.scene.control.Label
import javafx.scene.control.RadioButton
import javafx.scene.control.ToggleGroup
import javafx.scene.layout.HBox
import javafx.scene.layout.VBox

open class LabeledRadioButtonsGroup(
    labelText: String,
    horizontal: Boolean = false
) {
	// Layout classes.
	///////////////////

    val widget = VBox(4.0)
    val label = Label(labelText).asFormLabel()
    private val errorManager = ErrorTextManager(widget)

    ///////////////////


    private val radioButtons = mutableListOf<RadioButton>()
    val toggleGroup = ToggleGroup()
    private var horizontalBox: HBox? = null

    init {
        widget.children.addAll(label)
		if (horizontal) {
            horizontalBox = HBox(LayoutConstants.RADIO_BUTTONS_H_GAP).also { widget.children.add(it) }
        }
    }

	fun addRadioButton(radioText: String): RadioButton {
		val horizontalBox = this.horizontalBox
		// Inside apply the bare name toggleGroup means the button's own property, so the qualified
		// this assigns the group's shared ToggleGroup.
		val radioButton = RadioButton(radioText).asChoiceButton().apply {
			toggleGroup = this@LabeledRadioButtonsGroup.toggleGroup
		}
		radioButtons.add(radioButton)
		if (horizontalBox == null) {
			/* Vertical layout: let long choice texts wrap. */
			radioButton.isWrapText  = true
			radioButton.alignment = Pos.TOP_LEFT
		}
		radioButton.selectedProperty().addListener { _, _, _ ->
			cancelValidationErrorText()
		}
		(horizontalBox ?: widget).children.add(radioButton)
		return radioButton
    }

    fun setValue(value: String) {
		if (radioButtons.isEmpty()) {
			return
		}
		// An empty value selects the first button rather than clearing the selection.
		if (value.isEmpty()) {
			radioButtons[0].isSelected = true
		}
		else {
			// any stops at the first matching button, so with duplicate texts only the first is
			// selected; with buttons A and B, setValue("C") finds none and appends a selected C.
			val found = radioButtons.any { radioButton ->
				(radioButton.text == value).also {
					if (it) {
						radioButton.isSelected = true
					}
				}
			}
			if (!found) {
				/* Unknown value: add it as a new choice. */
				addRadioButton(value)
				radioButtons.last().isSelected = true
			}
		}
	}
	
	fun getValue(): String {
		return radioButtons.find { it.isSelected }?.text ?: ""
    }

    /**
     * Validation
     */

    fun addValidationErrorText(error: String) {
        errorManager.addValidationErrorText(error)
    }

    open fun cancelValidationErrorText() {
        errorManager.cancelValidationErrorText()
    }

}
