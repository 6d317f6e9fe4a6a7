/*
 * Groups line segments under one DocElement with a shared stroke width, colour and optional dash
 * settings.
 */
package li.netcat.proqr.auto.model

import javafx.collections.FXCollections
import javafx.collections.ObservableList

class DocLineBundle(val docElement: DocElement) {
    var strokeWidth: String = "0.2"
    var strokeColor: String = "#000000"

    var doDash: Boolean = false
    /**
     * The default holds two dash values separated by a semicolon.
     */
    var dashPattern: String = "2.5;1.5"
    var dashPhase: String = "0.0"

    /**
     * The lines sit in a JavaFX observable list, so listeners registered on it see additions and
     * removals.
     */
    var lines: ObservableList<DocLine> = FXCollections.observableArrayList()

    /**
     * Seeds one horizontal segment at y 102 from x 20 to 190, so a new bundle starts with one
     * line.
     */
    init {
        lines.add(DocLine().apply {
            fromX = "20.0"
            fromY = "102.0"
            toX = "190.0"
            toY = "102.0"
        })
    }
}
