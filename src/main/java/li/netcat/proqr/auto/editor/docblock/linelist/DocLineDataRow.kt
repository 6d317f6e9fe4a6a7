/*
 * Builds one editable row for a DocLine: a from-point cell, a to-point cell and a delete button,
 * laid out left to right. The four text fields are paired with the line's fromX, fromY, toX and
 * toY through a FieldToRecordConnector, which is then loaded with this row's line.
 */
package li.netcat.proqr.auto.editor.docblock.linelist

import javafx.geometry.Pos
import javafx.scene.Node
import javafx.scene.layout.HBox
import li.netcat.proqr.auto.model.DocLine
import li.netcat.proqr.util.bind.FieldToRecordConnector
import li.netcat.proqr.widgets.ImageButtonWidget
import li.netcat.proqr.widgets.ImageCache

class DocLineDataRow(val listWidget: DocLineListWidget, val docLine: DocLine) {

    private val hBox = HBox(15.0)

    private val from = PointEditorCell()
    private val to = PointEditorCell()
    val deleteButton = ImageButtonWidget(ImageCache.deleteImage, false)

    val widget: Node = hBox
    val connector = FieldToRecordConnector<DocLine>()

    init {
        // Removing the line from the owning list's observable items triggers that widget's change
        // listener, which rebuilds every row; this row is discarded rather than removed itself.
        deleteButton.button.setOnAction {
            listWidget.items.remove(docLine)
        }

        hBox.alignment = Pos.CENTER
        hBox.children.addAll(from.widget, to.widget, deleteButton.widget)

        connector.connectText(from.x, DocLine::fromX)
        connector.connectText(from.y, DocLine::fromY)
        connector.connectText(to.x, DocLine::toX)
        connector.connectText(to.y, DocLine::toY)

        // Runs only after all four connectText calls have registered their pairings.
        connector.onLoad(docLine)
    }
}
