/*
 * Supplies the combo box popup with a fresh full three-line creditor cell for every list row
 * requested.
 */
package li.netcat.proqr.creditor

import javafx.scene.control.ListCell
import javafx.scene.control.ListView
import javafx.util.Callback

class CreditorCellFactory : Callback<ListView<CreditorData>, ListCell<CreditorData>> {
    override fun call(param: ListView<CreditorData>?): ListCell<CreditorData> {
        return CreditorCell()
    }
}
