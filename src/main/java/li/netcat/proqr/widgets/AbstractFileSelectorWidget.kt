/*
 * Base for form rows that show a label above a text field, with a "..." button to the right of the
 * field. Subclasses supply the behaviour: every change to the field's text calls
 * updateValidationError, and each button press calls onFileSelectorClicked. The protected error
 * manager is attached to the whole row for subclasses to use.
 */
package li.netcat.proqr.widgets

import javafx.scene.control.Button
import javafx.scene.control.Label
import javafx.scene.control.TextField
import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox

abstract class AbstractFileSelectorWidget(labelText: String, bubbleText: String? = null) {
    val widget = VBox(LayoutConstants.LABEL_TO_TEXT_V_GAP)
    val label = Label(labelText).asFormLabel()
    val textField = TextField().asStandardTextField()
    val selectorButton = Button("...").asTextButton()

    protected val errorManager = ErrorTextManager(widget)

    init {
        val box = HBox(LayoutConstants.TEXTFIELD_BUTTON_H_GAP)
        // The text field takes all spare row width, and the button stays at its preferred size.
        HBox.setHgrow(textField, Priority.ALWAYS)
        box.children.addAll(textField, selectorButton)

        widget.children.addAll(label, box)

        textField.textProperty().addListener { _, _, _ ->
            updateValidationError()
        }

        selectorButton.setOnAction {
            onFileSelectorClicked()
        }

        textField.setBubbleText(bubbleText)
    }

    abstract fun updateValidationError()

    abstract fun onFileSelectorClicked()
}
