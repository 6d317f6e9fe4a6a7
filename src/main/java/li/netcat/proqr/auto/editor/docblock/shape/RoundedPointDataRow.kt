/*
 * Builds one editable row for a single DocRoundedPoint: an editor cell with x, y and radius text
 * fields, followed by a delete button. The connector ties each field to the matching record
 * property, and onLoad is called only after all three are connected.
 */
package li.netcat.proqr.auto.editor.docblock.shape

import javafx.geometry.Pos
import javafx.scene.Node
import javafx.scene.layout.HBox

import li.netcat.proqr.auto.model.DocRoundedPoint
import li.netcat.proqr.util.bind.FieldToRecordConnector
import li.netcat.proqr.widgets.ImageButtonWidget
import li.netcat.proqr.widgets.ImageCache

class RoundedPointDataRow (val listWidget : RoundedPointListWidget,
                    val docPoint : DocRoundedPoint) {

    private val hBox : HBox = HBox(15.0)

    private val point : RoundedPointEditorCell = RoundedPointEditorCell()
    val deleteButton = ImageButtonWidget(ImageCache.deleteImage, false)

    val widget : Node = hBox
    val connector : FieldToRecordConnector<DocRoundedPoint> = FieldToRecordConnector()
    init {
        deleteButton.button.setOnAction {
            // Removing the point from the owner's items fires that widget's change listener, which
            // rebuilds every row, so this row itself is discarded.
            listWidget.items.remove(docPoint)
        }
        hBox.alignment = Pos.CENTER
        hBox.children.addAll(point.widget, deleteButton.widget)
        connector.connectText(point.x, DocRoundedPoint::x)
        connector.connectText(point.y, DocRoundedPoint::y)
        connector.connectText(point.radius, DocRoundedPoint::radius)
        connector.onLoad(docPoint)
    }
}
