/*
 * Stacks a form label above a wrapping check box, and shows validation errors through an
 * ErrorTextManager attached to the same VBox.
 */
package li.netcat.proqr.widgets

import javafx.geometry.Pos
import javafx.scene.control.CheckBox
import javafx.scene.layout.VBox
import javafx.scene.text.Text

open class LabeledCheckBox(labelText: String, checkText: String) {
  val widget = VBox(LayoutConstants.LABEL_TO_CHECKBOX_V_GAP)
  val label = Text(labelText).asFormLabel()
  val checkBox = CheckBox(checkText)

  private val errorManager = ErrorTextManager(widget)

  fun addValidationErrorText(error: String) {
    errorManager.addValidationErrorText(error)
  }

  fun cancelValidationErrorText() {
    errorManager.cancelValidationErrorText()
  }

  init {
    widget.children.addAll(label, checkBox)
    checkBox.isWrapText = true
    checkBox.alignment = Pos.TOP_LEFT
    // The listener fires on every change, so both ticking and unticking clear the shown error.
    checkBox.selectedProperty().addListener { _, _, _ -> cancelValidationErrorText() }
  }
}
