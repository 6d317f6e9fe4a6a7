/*
 * Holds the x and y text fields for one point side by side.
 */
package li.netcat.proqr.auto.editor.docblock.linelist

import javafx.geometry.Pos
import javafx.scene.Node
import javafx.scene.control.TextField
import javafx.scene.layout.HBox
import li.netcat.proqr.widgets.asStandardTextField

class PointEditorCell {

    private val hBox = HBox(4.0)

    val x = TextField().asStandardTextField()
    val y = TextField().asStandardTextField()

    val widget: Node = hBox

    private fun initTextField(field: TextField) {
        with(field) {
            // Matches the label width in PointTitleCell, so each field sits under its heading.
            prefWidth = 500.0
        }
    }

    init {
        hBox.alignment = Pos.CENTER
        initTextField(x)
        initTextField(y)
        hBox.children.addAll(x, y)
    }

}
