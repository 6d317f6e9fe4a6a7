/*
 * Edits the purpose, reference number, amount and debtor of a table automation. Each input is
 * bound to its AutoSettings property through the inherited connector. onLoad uses the record's
 * IBAN type to decide whether the purpose, the reference or both are exposed. hasErrors then
 * checks only the exposed fields, plus the debtor, which is always checked.
 */
package li.netcat.proqr.auto.editor

import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.LabeledTextArea
import li.netcat.proqr.widgets.LabeledTextField
import li.netcat.proqr.widgets.asPrompt
import li.netcat.proqr.widgets.setExpose

class Auto05AmountAndPayer : AbstractAutoSettingsEditWidget() {
    override val partName: String get() = I18n.getString("wrd_amount_and_payer")
    private val purpose = LabeledTextField(I18n.getString("wrd_purpose_of_payment"), I18n.getString("wrd_purpose_of_payment_table_explained"))

    private val qrReference = LabeledTextField(I18n.getString("wrd_reference_no_"))

    private val amount = LabeledTextField(I18n.getString("wrd_amount"))

    /**
     * The debtor holds a name and address over several lines, so the area asks for four rows and
     * never shrinks below a height of 80.
     */
    private val debtor = LabeledTextArea(I18n.getString("wrd_payable_by_name_address"), I18n.getString("sen_foreign_address_explain")).apply {
        textArea.minHeight = 80.0
        textArea.prefRowCount = 4
    }


    /**
     * Only automations whose type is "table" show this part, and every other type skips it.
     */
    override fun isApplicable(isWizard: Boolean, record: AutoSettings) = record.autoType == "table"

    init {
        purpose.textField.promptText = I18n.getString("wrd_purpose_template").asPrompt()
        qrReference.textField.promptText = I18n.getString("wrd_reference_template").asPrompt()
        amount.textField.promptText = I18n.getString("wrd_amount_template").asPrompt()
        debtor.textArea.promptText = I18n.getString("wrd_debtor_template").asPrompt()

        fieldsVbox.children.addAll(
                purpose.widget,
                qrReference.widget,
                amount.widget,
                debtor.widget)

        // Binds each input to the AutoSettings property of the same meaning, so loading and
        // editing go through the one connector.
        connector.connectText(purpose.textField, AutoSettings::purpose)
        connector.connectText(qrReference.textField, AutoSettings::qrReference)
        connector.connectText(debtor.textArea, AutoSettings::debtor)
        connector.connectText(amount.textField, AutoSettings::amount)
    }

    /**
     * Hidden fields are not used, so only the shown ones are checked.
     */
    override fun hasErrors(record: AutoSettings) = listOf(
        purpose to record.purpose,
        qrReference to record.qrReference,
        amount to record.amount
    ).filter { (field, _) -> field.widget.isVisible }
        .map { (field, template) -> available.hasTemplateErrors(record, template, field::addValidationErrorText) }
        .plus(available.hasTemplateErrors(record, record.debtor, debtor::addValidationErrorText)).any { it }

    override fun onLoad(source: Any, record: AutoSettings) {
        super.onLoad(source, record)
        // isQRIban is nullable. Example: true exposes only the reference and false only the
        // purpose, and this also decides which of the two hasErrors checks.
        val isQRIban = record.isQRIban
        // unknown IBAN type shows both fields; otherwise only the one that applies
        qrReference.widget.setExpose(isQRIban == null || isQRIban)
        purpose.widget.setExpose(isQRIban == null || !isQRIban)
    }
}
