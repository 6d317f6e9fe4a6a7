/*
 * Stacks a radio button above a text field in a VBox with a preferred width of 100. The field's
 * visibility follows the button's selected state, and an optional bubble text is passed to the
 * field.
 */
package li.netcat.proqr.widgets

import javafx.scene.Node
import javafx.scene.control.RadioButton
import javafx.scene.control.TextField
import javafx.scene.layout.VBox

open class RadioButtonTextField(radioText: String, bubbleText: String? = null)  {
    val vBox = VBox(LayoutConstants.RADIO_BUTTON_TEXTFIELD_V_GAP)
    val radioButton = RadioButton(radioText).asRadioLabel()
    val textField = TextField().asStandardTextField()

    val widget: Node
        get() = vBox

    // The text field is only shown while the radio button is selected
    private fun updateVisibility() {
        setExpose(textField, radioButton.isSelected)
    }

    init {
        vBox.children.addAll(radioButton, textField)
        vBox.prefWidth = 100.0
        // The old and new values are ignored; updateVisibility reads isSelected again itself.
        radioButton.selectedProperty().addListener { _, _, _ -> updateVisibility() }
        // The listener fires only on a change, so this first call sets the field's initial state
        // to match the button.
        updateVisibility()
        textField.setBubbleText(bubbleText)
    }
}
