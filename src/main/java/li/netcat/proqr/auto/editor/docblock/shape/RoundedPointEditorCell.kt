/*
 * Lays out three text fields for a point's x, y and radius side by side, which RoundedPointDataRow
 * binds to the record.
 */
package li.netcat.proqr.auto.editor.docblock.shape

import javafx.geometry.Pos
import javafx.scene.Node
import javafx.scene.control.TextField
import javafx.scene.layout.HBox

import li.netcat.proqr.widgets.asStandardTextField

class RoundedPointEditorCell {
    private val hBox : HBox = HBox(4.0)

    private fun initTextField(field : TextField) {
        // This matches the 500 width of each column label in RoundedPointTitleCell, so the headers
        // line up with these fields.
        field.prefWidth = 500.0
    }

    val x : TextField = TextField().asStandardTextField()
    val y : TextField = TextField().asStandardTextField()
    val radius : TextField = TextField().asStandardTextField()

    val widget : Node = hBox

    init {
        hBox.alignment = Pos.CENTER
        initTextField(x)
        initTextField(y)
        initTextField(radius)
        hBox.children.addAll(x,y,radius)
    }
}
