/*
 * Provides a button row spaced 10 apart, left-aligned and vertically centered, with no padding.
 */
package li.netcat.proqr.widgets

import javafx.collections.ObservableList
import javafx.geometry.Insets
import javafx.geometry.Pos
import javafx.scene.Node
import javafx.scene.layout.HBox

class HorizontalButtonBox : AbstractButtonBox() {
  val widget: HBox = HBox(10.0)

  init {
    widget.padding = Insets.EMPTY
    widget.alignment = Pos.CENTER_LEFT
  }

  /**
   * Any node added through children goes straight into the row.
   */
  override val children: ObservableList<Node>
    get() = widget.children

}
