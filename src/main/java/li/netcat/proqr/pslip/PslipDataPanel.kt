/*
 * Builds the payment-slip form and converts it to and from PslipData. The selected creditor
 * decides which fields are shown: a QR-IBAN shows the reference field, any other IBAN shows the
 * purpose field, and its currency sets the amount label. Hidden fields are read as empty values.
 * reset refills the fields from the user settings of the selected creditor, and validation results
 * are routed to the matching fields. init attaches the listeners, loads the creditor list, applies
 * the initial creditor and only then resets.
 */
package li.netcat.proqr.pslip

import java.text.MessageFormat
import java.util.UUID

import javafx.geometry.Pos
import javafx.scene.layout.VBox

import li.netcat.catbase.isQRIban
import li.netcat.catbase.toIbanWithSpaces
import li.netcat.catbase.toReferenceWithSpaces
import li.netcat.catbase.trimAll
import li.netcat.catbase.trimNonDigits
import li.netcat.proqr.address.SqrAddressDataPanel
import li.netcat.proqr.creditor.CreditorComboBox
import li.netcat.proqr.creditor.CreditorData
import li.netcat.proqr.reference.ReferenceNumberManager
import li.netcat.proqr.settings.UserSettingsStore
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.Resettable
import li.netcat.proqr.util.ValidationTextFormatter
import li.netcat.proqr.widgets.LabeledTextField
import li.netcat.proqr.widgets.setExpose
import li.netcat.swissqrmodel.SqrAddress
import li.netcat.swissqrmodel.SqrCurrency
import li.netcat.swissqrmodel.SqrValidationArea
import li.netcat.swissqrmodel.SqrValidationError
import li.netcat.swissqrmodel.SqrValidationField
import li.netcat.swissqrmodel.SqrValidationResult
import li.netcat.swissqrmodel.QRR_LENGTH
import li.netcat.swissqrmodel.addQrrZeroes
import li.netcat.swissqrmodel.cleanupAmount
import li.netcat.swissqrmodel.validate.Modulo10Validator

class PslipDataPanel : Resettable {

    val widget: VBox = VBox(6.0)

    val creditorChoice: CreditorComboBox = CreditorComboBox(I18n.getString("wrd_account_creditor"))

    private val purpose = LabeledTextField(I18n.getString("wrd_purpose_of_payment"))
    private val reference = LabeledTextField(I18n.getString("wrd_reference_no_"))
    private val amount = LabeledTextField(I18n.getString("wrd_amount_CHF"))
    private val debtor = SqrAddressDataPanel(SqrAddressDataPanel.AddressType.DEBTOR)
    val emailReceiver = LabeledTextField(I18n.getString("wrd_send_to_email"), I18n.getString("wrd_send_to_email_explain"))

    /**
     * Runs on every purpose text change. It warns when the purpose holds what passes as a QR
     * reference, meaning its digits alone number exactly QRR_LENGTH and pass the modulo 10 check,
     * while the selected creditor has a non-empty IBAN that is not a QR-IBAN.
     */
    private fun checkForQRRHint() {
        val text = purpose.textField.text
        // Removing non-digits can only shorten the text, so shorter text can never yield
        // QRR_LENGTH digits.
        if (text.length < QRR_LENGTH) {
            return
        }

        val referenceNo = text.trimNonDigits()

        if (referenceNo.length == QRR_LENGTH && Modulo10Validator.isNumberCorrect(referenceNo)) {
            val creditor = creditorChoice.selectedCreditor

            if (creditor != null) {
                val ibanNo = creditor.iban

                if (ibanNo.length > 0 && !ibanNo.isQRIban()) {
                    val message = MessageFormat.format(I18n.getString("valid_qr_iban"), ibanNo.toIbanWithSpaces(), creditor.bankDisplayName)
                    purpose.addValidationErrorText(message)
                }
            }
        }
    }

    /**
     * pslipData checks this visibility, so a hidden debtor is returned as an empty SqrAddress.
     */
    fun setDebtorVisible(isDebtorVisible: Boolean) {
        setExpose(debtor.widget, isDebtorVisible)
    }

    fun setEmailReceiverVisible(isEmailReceiverVisible: Boolean) {
        setExpose(emailReceiver.widget, isEmailReceiverVisible)
    }

    /**
     * Called by the combo box listener and once in init for the initial value.
     */
    private fun updateCreditorDependency() {
        val selectedCreditor = creditorChoice.comboBox.value
        updateCurrencyLabel(selectedCreditor)
        updateFieldVisibility(selectedCreditor)
    }

    /**
     * No creditor hides both fields, so pslipData then returns an empty message and an empty
     * reference.
     */
    private fun updateFieldVisibility(newValue: CreditorData?) {
        val isPurpose: Boolean
        val isReference: Boolean

        if (newValue == null) {
            isPurpose = false
            isReference = false
        } else {
            val qrIban = newValue.iban.isQRIban()
            isPurpose = !qrIban
            isReference = qrIban
        }

        setExpose(purpose.widget, isPurpose)
        setExpose(reference.widget, isReference)
    }

    private fun updateCurrencyLabel(newValue: CreditorData?) {
        val labelKey: String

        // Currency is compared by identity. Any currency other than CHF gets the EUR label, and no
        // creditor falls back to CHF.
        if (newValue != null && newValue.currency !== SqrCurrency.CHF) {
            labelKey = "wrd_amount_EUR"
        } else {
            labelKey = "wrd_amount_CHF"
        }

        val label = amount.label

        if (label != null) {
            label.setText(I18n.getString(labelKey))
        }
    }

    private fun updateCreditorChoice() {
        creditorChoice.updateChoice()
    }

    /**
     * Uses the currently selected creditor id, so the creditor choice must be loaded first; init
     * calls updateCreditorChoice before reset.
     */
    override fun reset() {
        cancelValidationErrors()
        val creditorId = creditorChoice.selectedCreditorId
        val currentUserSettings = UserSettingsStore.getCurrentUserSettings(creditorId)

        if (currentUserSettings.isPurposePrefilled) {
            purpose.textField.text = currentUserSettings.prefilledPurpose
        } else {
            purpose.reset()
        }

        if (currentUserSettings.isAmountPrefilled) {
            amount.textField.text = currentUserSettings.prefilledAmount
        } else {
            amount.reset()
        }

        if (currentUserSettings.isAutoReference) {
            val creditor = creditorChoice.selectedCreditor
            val creditorIban = creditor?.iban

            // Requests the next reference number for the creditor's IBAN on each reset. With no
            // creditor or an empty IBAN the field is cleared.
            if (!creditorIban.isNullOrEmpty()) {
                reference.textField.text = ReferenceNumberManager.getNextReferenceNumber(creditorIban).toReferenceWithSpaces()
            } else {
                reference.reset()
            }
        } else {
            reference.reset()
        }

        debtor.reset()

        emailReceiver.reset()
    }

    /**
     * Purpose is trimmed, and the reference has all whitespace removed before addQrrZeroes. The
     * amount goes through cleanupAmount, and missing creditor or hidden debtor are replaced by
     * fresh defaults.
     */
    val pslipData: PslipData
        get() {
            val message: String
            if (purpose.widget.isVisible) {
                val text = purpose.textField.text
                message = text.trim()
            } else {
                message = ""
            }

            var referenceNo: String
            if (reference.widget.isVisible) {
                val referenceText = reference.textField.text
                referenceNo = referenceText.trimAll().addQrrZeroes()
            } else {
                referenceNo = ""
            }

            val amountText = amount.textField.text
            var cleanupAmount = amountText.cleanupAmount()

            var creditor = creditorChoice.selectedCreditor
            if (creditor == null) {
                // Each read without a selection creates a template with a new random id, so two
                // reads give different creditor ids.
                creditor = createDefaultCreditorTemplate()
            }
            val debtorAddress = if (debtor.widget.isVisible) debtor.getSqrAddress() else SqrAddress()

            val receiver = emailReceiver.getTrimmedText()

            return PslipData(creditor, message, referenceNo, cleanupAmount, debtorAddress, receiver)
        }

    /**
     * The creditor is selected before the texts are written. The purpose, amount and reference
     * texts are always set, but the debtor and email only when they are currently shown.
     */
    fun setPslipData(pslipData: PslipData) {
        creditorChoice.setDesiredSelectedId(pslipData.creditor.id)
        creditorChoice.updateChoice()

        purpose.textField.text = pslipData.message
        amount.textField.text = pslipData.amount
        // Stored references carry no spaces, so they are regrouped for display.
        reference.textField.text = pslipData.reference.toReferenceWithSpaces()

        if (debtor.widget.isVisible) {
            debtor.setSqrAddress(pslipData.debtor)
        }

        if (emailReceiver.widget.isVisible) {
            emailReceiver.textField.text = pslipData.emailReceiver
        }
    }

    /**
     * Fallback creditor with a random UUID as id, an empty second argument, CHF and an empty
     * address.
     */
    private fun createDefaultCreditorTemplate(): CreditorData {
        val address = SqrAddress()
        return CreditorData(UUID.randomUUID().toString(), "", SqrCurrency.CHF, address)
    }

    fun updateList() {
        updateCreditorChoice()
    }

    init {
        widget.setAlignment(Pos.CENTER_LEFT)
        purpose.textField.textProperty().addListener { observable, oldValue, newValue -> checkForQRRHint() }

        creditorChoice.setPersistenceId("SelectedCreditorId")
        emailReceiver.setEmailValidation(false)

        widget.children.addAll(
                creditorChoice.widget,
                purpose.widget,
                reference.widget,
                amount.widget,
                debtor.widget,
                emailReceiver.widget
        )

        updateCreditorChoice()

        // The listener sees only later changes, so the next call applies the initial selection.
        creditorChoice.comboBox.valueProperty().addListener { observable, oldValue, newValue -> updateCreditorDependency() }

        updateCreditorDependency()

        // Runs last, so the prefilled values come from the settings of the restored creditor.
        reset()
    }


    /**
     * Only GENERAL and DEBTOR errors are shown by this panel; other areas are ignored. Earlier
     * error texts stay until cancelValidationErrors is called.
     */
    fun applyValidationResult(result: SqrValidationResult) {
        for (sqrValidationError in result.errorList) {

            if (sqrValidationError.area == SqrValidationArea.GENERAL) {
                addValidationError(sqrValidationError)
            } else if (sqrValidationError.area == SqrValidationArea.DEBTOR) {
                debtor.addValidationError(sqrValidationError)
            }
        }
    }

    private fun addValidationError(error: SqrValidationError) {
        val text = ValidationTextFormatter.toText(error)
        val field = error.field

        // GENERAL errors for any other field have no widget here and are not shown.
        when (field) {
            SqrValidationField.GEN_AMOUNT -> amount.addValidationErrorText(text)
            SqrValidationField.GEN_MESSAGE -> purpose.addValidationErrorText(text)
            SqrValidationField.GEN_REFERENCE -> reference.addValidationErrorText(text)
            else -> {
            }
        }
    }

    /**
     * The email receiver field is not cleared here.
     */
    fun cancelValidationErrors() {
        amount.cancelValidationErrorText()
        purpose.cancelValidationErrorText()
        debtor.cancelValidationErrors()
        reference.cancelValidationErrorText()
    }
}
