/*
 * Holds the editable drawing settings of a document element's shape: stroke, dash, fill and an
 * observable list of rounded corner points. Numbers and colors are kept as strings.
 */
package li.netcat.proqr.auto.model

import javafx.collections.FXCollections
import javafx.collections.ObservableList

class DocShape(val docElement: DocElement) {
    var doStroke: Boolean = true
    var strokeWidth: String = "0.2"
    var strokeColor: String = "#000000"
    var doDash: Boolean = false
    var dashPattern: String = "2.5;1.5"
    var dashPhase: String = "0.0"
    var doFill: Boolean = false
    var fillColor: String = "#eeeeee"
    var points: ObservableList<DocRoundedPoint> = FXCollections.observableArrayList()

    /**
     * A new shape starts with three corner points at (20,20), (60,20) and (20,60), each with
     * radius 3.0.
     */
    init {
        addCornerPoint("20", "20", "3.0")
        addCornerPoint("60", "20", "3.0")
        addCornerPoint("20", "60", "3.0")
    }

    private fun addCornerPoint(x: String, y: String, radius: String) {
        val cornerPoint = DocRoundedPoint()
        cornerPoint.x = x
        cornerPoint.y = y
        cornerPoint.radius = radius
        points.add(cornerPoint)
    }

}
