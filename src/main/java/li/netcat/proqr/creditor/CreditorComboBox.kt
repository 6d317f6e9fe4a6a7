/*
 * Labeled combo box for choosing a creditor, refilled by updateChoice from the stored creditor
 * list and optionally led by a general entry. The preferred selection comes, in order, from a
 * one-shot desired id, then a persisted setting id, then the current value. Once setPersistenceId
 * is called, every later value change is written back to settings, and updateChoice restores it on
 * the next refill. requireQrIban checks the selection and shows or clears a validation message.
 */
package li.netcat.proqr.creditor

import java.text.MessageFormat

import javafx.collections.ObservableList

import li.netcat.catbase.isQRIban
import li.netcat.catbase.toIbanWithSpaces
import li.netcat.proqr.settings.GuiSettings
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.LabeledComboBox
import li.netcat.swissqrmodel.SqrAddress
import li.netcat.swissqrmodel.SqrCurrency

class CreditorComboBox(labelText: String) : LabeledComboBox<CreditorData>(labelText) {
    private var desiredId: String? = null
    private var persistId: String? = null

    init {
        comboBox.buttonCell = CreditorCell()
        comboBox.cellFactory = CreditorCellFactory()
        comboBox.minWidth = 180.0

    }

    val smallCell = CreditorCellSmall()
    val smallCellFactory = CreditorCellSmallFactory()

    /**
     * Switches both the shown value and the popup rows to the compact two-line cells, the only
     * cells that render placeholder text for the general entry.
     */
    fun twoRowLayout() {
        comboBox.buttonCell = smallCell
        comboBox.cellFactory = smallCellFactory

    }

    private var generalCreditorEnabled = false
    /**
     * Splits on newline: "a\nb" gives lines a and b, a single line leaves the second line empty,
     * and any further lines are ignored; the entry appears only after the next updateChoice.
     */
    fun enableGeneralCreditorSelection(text: String) {
        generalCreditorEnabled = true
        val list = text.split('\n')

        smallCell.nullTextLine1 = list[0]
        smallCell.nullTextLine2 = if (list.size >= 2) list[1] else ""

        smallCellFactory.nullTextLine1 = smallCell.nullTextLine1
        smallCellFactory.nullTextLine2 = smallCell.nullTextLine2
    }

    val selectedCreditor: CreditorData?
        get() = comboBox.value

    val selectedCreditorId: String?
        get() = selectedCreditor?.id

    fun updateChoice() {
        var desiredId = desiredId
        this.desiredId = null
        // A persisted empty string means no stored choice, so the current value is kept instead.
        if (desiredId == null && persistId != null) {
            desiredId = GuiSettings.getString(persistId!!)
            if (desiredId.isNullOrEmpty()) {
                desiredId = null
            }
        }

        val desired = desiredId ?: comboBox.value?.id ?: ""
        val options = CreditorDataListStore.getCreditorDataList().options
        if (generalCreditorEnabled) {
            // options builds a fresh list on each read, so this insertion does not alter the
            // stored list.
            options.add(0, GENERAL_CREDITOR)
        }
        comboBox.items = options
        comboBox.value = getBestValue(options, desired)

    }

    private fun getBestValue(
        list: ObservableList<CreditorData>,
        id: String
    ): CreditorData? {
        if (list.isEmpty()) {
            return null
        }
        // A single option is chosen regardless of id, and with no match the first one wins: for
        // [A, B], id B picks B while id X picks A, which is the general entry when it is enabled.
        if (list.size == 1) {
            return list[0]
        }

        for (data in list) {
            if (data.id == id) {
                return data
            }
        }
        return list[0]
    }

    fun setDesiredSelectedId(newId: String?) {
        this.desiredId = newId
    }

    fun selectIban(iban: String) {
        for (data in comboBox.items) {
            if (data.iban == iban) {
                comboBox.value = data
                return
            }
        }
    }


    fun setPersistenceId(persistenceId: String) {
        if (this.persistId != null) {
            throw IllegalStateException()
        }
        this.persistId = persistenceId

        updateChoice()
        this.comboBox.valueProperty().addListener { _, _, _ -> storeSelection() }
    }

    private fun storeSelection() {
        val persistId = this.persistId
        if (persistId != null) {
            val value = comboBox.value
            if (value == null) {
                GuiSettings.setString(persistId, "")
            } else {
                GuiSettings.setString(persistId, value.id)
            }
        }
    }

    fun requireQrIban(): Boolean {
        var valid: Boolean
        val value = comboBox.value
        if (value != null && !value.iban.isQRIban()) {
            val message = MessageFormat.format(
                I18n.getString("valid_qr_iban"),
                value.iban.toIbanWithSpaces(),
                value.bankDisplayName
            )
            addValidationErrorText(message)
            valid = false
        } else {
            cancelValidationErrorText()
            valid = true
        }
        return valid
    }


    companion object {
        const val GENERAL_ID: String = "GENERAL"
        const val GENERAL_ACCOUNT: String = "GENERAL"

        val GENERAL_CREDITOR = CreditorData(
            id = GENERAL_ACCOUNT,
            iban = GENERAL_ACCOUNT,
            currency = SqrCurrency.CHF,
            address = SqrAddress()
        )
    }

}
