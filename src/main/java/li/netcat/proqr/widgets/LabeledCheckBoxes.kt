/*
 * Builds a titled vertical list of check boxes: the init block places the title label first, and
 * each addCheckBox call appends a wrapping box below the previous one.
 */
package li.netcat.proqr.widgets

import javafx.geometry.Pos
import javafx.scene.control.CheckBox
import javafx.scene.control.Label
import javafx.scene.layout.VBox
import javafx.scene.text.TextAlignment

open class LabeledCheckBoxes(titleText: String) {
  val vbox: VBox = VBox(LayoutConstants.CHECKBOX_LIST_V_GAP)
  val label: Label = Label(titleText).asFormLabel()
  val widget: VBox = vbox

  fun addCheckBox(text: String, bubbleText: String? = null): CheckBox {
    val box = CheckBox(text)
    box.alignment = Pos.CENTER_LEFT
    box.textAlignment = TextAlignment.LEFT
    box.isWrapText = true
    box.font = LayoutConstants.FONT_CHECK_BOX
    vbox.children += box
    box.setBubbleText(bubbleText)
    return box
  }

  /**
   * Although this block comes after addCheckBox in the source, it runs during construction, so the
   * title is always the first child.
   */
  init {
    label.alignment = Pos.CENTER_LEFT
    label.textAlignment = TextAlignment.LEFT
    label.isWrapText = true
    label.font = LayoutConstants.FONT_FORM_LABEL
    vbox.children += label
  }

}
