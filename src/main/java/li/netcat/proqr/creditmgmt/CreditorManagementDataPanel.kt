/*
 * Shows a creditor combo box in a vertical box and exposes the current selection. The choice list
 * is filled once on construction and again each time updateList is called.
 */
package li.netcat.proqr.creditmgmt

import javafx.geometry.Pos
import javafx.scene.layout.VBox
import li.netcat.proqr.creditor.CreditorComboBox
import li.netcat.proqr.creditor.CreditorData
import li.netcat.proqr.util.I18n

class CreditorManagementDataPanel {
    val widget = VBox(6.0)

    private val creditorCombo = CreditorComboBox(I18n.getString("wrd_credit_account"))
    init {
        widget.alignment = Pos.CENTER_LEFT
        widget.children.add(creditorCombo.widget)
        updateCreditorChoice()
    }

    private fun updateCreditorChoice() {
        creditorCombo.updateChoice()
    }

    fun setDesiredSelectedId(newId: String?) {
        creditorCombo.setDesiredSelectedId(newId)
    }

    /**
     * Null when the combo box has no selected value.
     */
    val selectedCreditor: CreditorData? get() = creditorCombo.comboBox.value

    fun updateList() {
        updateCreditorChoice()
    }
}
