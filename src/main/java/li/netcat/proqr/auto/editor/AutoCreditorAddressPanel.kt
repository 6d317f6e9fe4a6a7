/*
 * Builds a vertical form of six labeled text fields for the creditor account and address values of
 * an AutoSettings record, each with a localized label and prompt. A FieldToRecordConnector pairs
 * each field with one record property, and onLoad passes a loaded record to it. hasErrors checks
 * each record value as a template and shows any message on the matching field.
 */
package li.netcat.proqr.auto.editor

import javafx.scene.layout.VBox
import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.bind.FieldToRecordConnector
import li.netcat.proqr.widgets.LabeledTextField
import li.netcat.proqr.widgets.asPrompt

class AutoCreditorAddressPanel {

    val widget = VBox(6.0)

    private val connector = FieldToRecordConnector<AutoSettings>()

    fun onLoad(record: AutoSettings) {
        connector.onLoad(record)
    }

    /**
     * These fields must be declared above the init block, since property initializers and init run
     * in textual order.
     */
    private val iban = LabeledTextField(I18n.getString("wrd_iban_or_qr_iban_m"))
    private val name = LabeledTextField(I18n.getString("wrd_name_of_account_holder_m"))
    private val address = LabeledTextField(I18n.getString("wrd_street_number"))
    private val town = LabeledTextField(I18n.getString("wrd_postcode_town_m"))
    private val country = LabeledTextField(I18n.getString("wrd_country_code_m"))
    private val currency = LabeledTextField(I18n.getString("wrd_currency"))

    init {

        iban.textField.promptText = I18n.getString("wrd_iban_template").asPrompt()
        name.textField.promptText = I18n.getString("wrd_cred_name_template").asPrompt()
        address.textField.promptText = I18n.getString("wrd_cred_addr_template").asPrompt()
        town.textField.promptText = I18n.getString("wrd_cred_town_template").asPrompt()
        country.textField.promptText = I18n.getString("wrd_cred_country_template").asPrompt()
        currency.textField.promptText = I18n.getString("wrd_currency_template").asPrompt()

        widget.children.addAll(
            iban.widget,
            name.widget,
            address.widget,
            town.widget,
            country.widget,
            currency.widget
        )

        // Each field/property pair here must match the pairs in hasErrors so that error text lands
        // on the field that edits that value.
        connector.connectText(iban.textField, AutoSettings::credIban)
        connector.connectText(name.textField, AutoSettings::credName)
        connector.connectText(address.textField, AutoSettings::credAddr)
        connector.connectText(town.textField, AutoSettings::credTown)
        connector.connectText(country.textField, AutoSettings::credCountry)
        connector.connectText(currency.textField, AutoSettings::currency)

    }

    /**
     * map runs eagerly before any, so every template is checked and every failing field gets its
     * message; if name and town both fail, both show errors and the result is true.
     */
    fun hasErrors(record: AutoSettings, available: AutoAvailableFieldPanel) = listOf(
        iban to record.credIban,
        name to record.credName,
        address to record.credAddr,
        town to record.credTown,
        country to record.credCountry,
        currency to record.currency
    ).map { (field, template) -> available.hasTemplateErrors(record, template, field::addValidationErrorText) }.any { it }

}
