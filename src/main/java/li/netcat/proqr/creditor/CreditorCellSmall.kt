/*
 * Compact two-line creditor cell showing the formatted IBAN and address name, with caller-set
 * placeholder lines shown for the general creditor entry instead of its data.
 */
package li.netcat.proqr.creditor

import javafx.scene.control.ListCell
import javafx.scene.layout.VBox
import javafx.scene.text.Text

import li.netcat.proqr.widgets.asComboText

class CreditorCellSmall : ListCell<CreditorData>() {
    var nullTextLine1: String = ""
    var nullTextLine2: String = ""

    private val cell = VBox(0.0)
    private val iban = Text().asComboText()
    private val name = Text().asComboText()

    override fun updateItem(item: CreditorData?, empty: Boolean) {
        super.updateItem(item, empty)

        if (empty || item == null) {
            graphic = null
        } else {
            // Identity check: only the shared GENERAL_CREDITOR instance gets placeholder text,
            // while an equal copy would show its own fields.
            if (item === CreditorComboBox.GENERAL_CREDITOR) {
                iban.text = nullTextLine1
                name.text = nullTextLine2
                graphic = cell
            } else {
                iban.text = item.formattedIban
                name.text = item.address.name
                graphic = cell
            }
        }
    }

    init {
        cell.children.add(iban)
        cell.children.add(name)
    }

}
