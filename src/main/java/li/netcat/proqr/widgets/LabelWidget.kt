/*
 * Wraps a form-styled label and exposes its text as a read-write property.
 */
package li.netcat.proqr.widgets

import javafx.scene.control.Label

class LabelWidget(initialText: String) {
  val widget: Label = Label(initialText).asFormLabel()
  val label = widget

  var text: String by widget::text
}
