/*
 * Builds a hint block that stacks a localized hint heading above the given hint text, shown in the
 * hint font at no more than 500 wide.
 */
package li.netcat.proqr.widgets

import javafx.scene.control.Label
import javafx.scene.layout.VBox
import li.netcat.proqr.util.I18n

class HintWidget(hintText: String) {
  val widget: VBox = VBox(LayoutConstants.LABEL_TO_LABEL_V_GAP)
  val label: Label = Label(I18n.getString("wrd_hint")).asHintLabel()
  val text: Label = Label(hintText).asWrappedLabel()

  init {
    widget.children.addAll(label, text)
    text.font = LayoutConstants.FONT_HINT
    text.maxWidth = 500.0
  }
}
