/*
 * Builds a single row of check boxes that callers append one at a time; the same HBox is exposed
 * as both hbox and widget.
 */
package li.netcat.proqr.widgets

import javafx.geometry.Pos
import javafx.scene.Node
import javafx.scene.control.CheckBox
import javafx.scene.layout.HBox
import javafx.scene.text.TextAlignment

open class HorizontalCheckBoxes {
  val hbox: HBox = HBox(LayoutConstants.CHECK_BOXES_H_GAP)
  val widget: Node = hbox

  fun addCheckBox(text: String, bubbleText: String? = null): CheckBox {
    val box = CheckBox(text)
    box.alignment = Pos.CENTER_LEFT
    box.textAlignment = TextAlignment.LEFT
    // Wrapping is off, so each check box label stays on one line within the row.
    box.isWrapText = false
    box.font = LayoutConstants.FONT_CHECK_BOX
    hbox.children += box
    box.setBubbleText(bubbleText)
    return box
  }
}
