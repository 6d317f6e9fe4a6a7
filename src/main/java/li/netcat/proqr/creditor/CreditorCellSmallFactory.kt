/*
 * Creates compact creditor cells and copies its placeholder lines into each new cell when it is
 * created, so later changes here do not reach cells already made.
 */
package li.netcat.proqr.creditor

import javafx.scene.control.ListCell
import javafx.scene.control.ListView
import javafx.util.Callback

class CreditorCellSmallFactory : Callback<ListView<CreditorData>, ListCell<CreditorData>> {
    var nullTextLine1: String = ""
    var nullTextLine2: String = ""

    override fun call(param: ListView<CreditorData>?): ListCell<CreditorData> {
        return CreditorCellSmall().also {
            it.nullTextLine1 = nullTextLine1
            it.nullTextLine2 = nullTextLine2
        }
    }
}
