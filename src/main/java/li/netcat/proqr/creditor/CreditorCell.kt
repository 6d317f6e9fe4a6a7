/*
 * Shows a creditor as three stacked texts (bank name, formatted IBAN and address name) in one VBox
 * that is filled once in init, so updateItem only swaps the texts.
 */
package li.netcat.proqr.creditor

import javafx.scene.control.ListCell
import javafx.scene.layout.VBox
import javafx.scene.text.Text

import li.netcat.proqr.widgets.asComboText

class CreditorCell : ListCell<CreditorData>() {
    private val cell = VBox(0.0)
    private val bank = Text().asComboText()
    private val iban = Text().asComboText()
    private val name = Text().asComboText()

    override fun updateItem(item: CreditorData?, empty: Boolean) {
        super.updateItem(item, empty)

        // Recycled cells must drop the graphic here, or a blank row would keep showing the last
        // creditor.
        if (empty || item == null) {
            graphic = null
        } else {
            bank.text = item.bankDisplayName
            iban.text = item.formattedIban
            name.text = item.address.name

            graphic = cell
        }

    }

    init {
        cell.children.add(bank)
        cell.children.add(iban)
        cell.children.add(name)
    }
}
