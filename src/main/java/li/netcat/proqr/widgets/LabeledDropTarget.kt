/*
 * Stacks a form label above a FileDropTarget built from the default and drag texts, both inside
 * one VBox.
 */
package li.netcat.proqr.widgets

import javafx.scene.control.Label
import javafx.scene.layout.VBox

class LabeledDropTarget(labelText: String, defaultText: String, dragText: String) {
    val widget = VBox(2.0)
    var label = Label(labelText).asFormLabel()
    val dropTarget = FileDropTarget(defaultText, dragText)

    init {
        widget.children.addAll(label, dropTarget.widget)
    }
}
