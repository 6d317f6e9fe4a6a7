/*
 * Wraps a growable content box in an outer VBox styled by whiteBackground and addHorizontalLine;
 * addContent appends nodes to the inner box only.
 */
package li.netcat.proqr.widgets

import javafx.scene.Node
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox

class ReadOnlyDataPanel {
    val widget: VBox
    val contentBox: VBox

    init {
        widget = VBox()
        contentBox = VBox()

        widget.whiteBackground()
        VBox.setVgrow(contentBox, Priority.ALWAYS)
        widget.children.addAll(contentBox)
        widget.addHorizontalLine()
    }

    fun addContent(content: Node) {
        contentBox.children.add(content)
    }
}
