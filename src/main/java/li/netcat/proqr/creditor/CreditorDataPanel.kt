/*
 * Builds a JavaFX form for one creditor: an IBAN field and a currency combo box in a row, above an
 * address sub-panel. setCreditorData fills the inputs, and the creditorData getter reads them back
 * into a new CreditorData. Validation results are filtered to the CREDITOR area and routed either
 * to the IBAN field or to the address panel.
 */
package li.netcat.proqr.creditor

import java.util.Locale
import java.util.UUID

import javafx.geometry.Pos
import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox

import li.netcat.catbase.toIbanWithSpaces
import li.netcat.proqr.address.SqrAddressDataPanel
import li.netcat.proqr.util.BankMapping
import li.netcat.proqr.util.CurrencyOptions
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.ValidationTextFormatter
import li.netcat.proqr.widgets.LabeledComboBox
import li.netcat.proqr.widgets.LabeledTextField
import li.netcat.proqr.widgets.WarningBoxWidget
import li.netcat.swissqrmodel.SqrCurrency
import li.netcat.swissqrmodel.SqrValidationArea
import li.netcat.swissqrmodel.SqrValidationError
import li.netcat.swissqrmodel.SqrValidationField
import li.netcat.swissqrmodel.SqrValidationResult

/**
 * Apart from EDIT mode suppressing the IBAN hint, options has no effect on the panel.
 */
class CreditorDataPanel(val options: CreditorEditPanel.CreditorEditOptions) {
    val widget: VBox = VBox(6.0)

    private val ibanHint: WarningBoxWidget = WarningBoxWidget(I18n.getString("wrd_iban_hint"))
    private val iban: LabeledTextField = LabeledTextField(I18n.getString("wrd_iban_or_qr_iban_m"))
    private val currency: LabeledComboBox<SqrCurrency> = LabeledComboBox(I18n.getString("wrd_currency"))
    private val creditorAddress = SqrAddressDataPanel(SqrAddressDataPanel.AddressType.CREDITOR)

    /**
     * Null for a creditor not yet saved. It is set only by setCreditorData.
     */
    var creditorId: String? = null

    init {
        widget.alignment = Pos.CENTER_LEFT
        val panelHBox = HBox(10.0)
        HBox.setHgrow(iban.widget, Priority.ALWAYS)
        currency.widget.prefWidth=80.0

        panelHBox.children.addAll(iban.widget, currency.widget)
        currency.comboBox.items = CurrencyOptions.options
        currency.comboBox.value = SqrCurrency.CHF
        // The hint box appears for every option except EDIT.
        if (options != CreditorEditPanel.CreditorEditOptions.EDIT) {
            widget.children.add(ibanHint.widget)
        }
        widget.children.addAll(panelHBox, creditorAddress.widget)

        // BankMapping.load runs each time a panel is constructed.
        BankMapping.load()
    }

    val creditorData: CreditorData
        get() {
            // Normalizes user input. For example, " ch93 0076 2011 6238 5295 7" becomes
            // "CH9300762011623852957": all spaces are removed, remaining edge whitespace is
            // trimmed, and the text is uppercased.
            val iban = iban.textField.text
                .replace(" ", "")
                .trim()
                .uppercase(Locale.getDefault())
            val sqrAddress = creditorAddress.getSqrAddress()
            // While creditorId is null, each read of this getter produces a different random id,
            // because the generated id is not stored back.
            val id = creditorId ?: UUID.randomUUID().toString()
            // The !! throws if the combo box value has been cleared. It starts as CHF.
            return CreditorData(id, iban, currency.comboBox.value!!, sqrAddress)
        }

    fun setCreditorData(data: CreditorData) {
        creditorId = data.id
        // The IBAN is shown grouped with spaces, which the creditorData getter strips again.
        iban.textField.text = data.iban.toIbanWithSpaces()
        currency.comboBox.value = data.currency
        creditorAddress.setSqrAddress(data.address)
    }

    fun cancelValidationErrors() {
        iban.cancelValidationErrorText()
        currency.cancelValidationErrorText()
        creditorAddress.cancelValidationErrors()
    }

    fun applyValidationResult(result: SqrValidationResult) {
        for (error in result.errorList) {
            // Errors from other areas are ignored here.
            if (error.area == SqrValidationArea.CREDITOR) {
                addValidationError(error)
            }
        }
    }

    private fun addValidationError(error: SqrValidationError) {
        // Only IBAN errors are shown on this panel's own field. Every other creditor error,
        // including currency errors, is passed to the address panel.
        if (error.field == SqrValidationField.CREDITOR_IBAN) {
            iban.addValidationErrorText(ValidationTextFormatter.toText(error))
        } else {
            creditorAddress.addValidationError(error)
        }
    }
}
