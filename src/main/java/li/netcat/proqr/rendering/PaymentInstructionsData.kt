/*
 * Holds the values for drawing payment instructions and builds them from SqrPaymentData. The
 * factory copies the drawing flag and both offsets, and formats the creditor IBAN with spaces. It
 * takes the bank name, BIC and address line from BankMapping, then joins the currency and amount.
 * Fields it does not set keep their defaults.
 */
package li.netcat.proqr.rendering

import java.util.Locale
import li.netcat.catbase.toIbanWithSpaces
import li.netcat.proqr.util.BankMapping
import li.netcat.swissqrmodel.SqrPaymentData

/**
 * Data necessary to render payment instructions
 */
class PaymentInstructionsData {

    var paymentInfoAdjustHorizontal: Double = 0.0
    var paymentInfoAdjustVertical: Double = 0.0


    var isDrawPaymentInfo = true


    var locale: Locale = Locale.GERMAN
    var bank: String = ""
    var bankAddrLine: String = ""
    var bic: String = ""
    var iban: String = ""
    var beneficiary: List<String> = listOf()
    var message: String = ""
    var amount: String = ""


    companion object {
        fun fromSqrPaymentData(paymentData: SqrPaymentData, isDrawPaymentInfo: Boolean, horizontal: Double, vertical: Double): PaymentInstructionsData {
            val result = PaymentInstructionsData()
            result.isDrawPaymentInfo = isDrawPaymentInfo
            result.paymentInfoAdjustHorizontal =  horizontal
            result.paymentInfoAdjustVertical = vertical
            result.iban = paymentData.creditorIban.toIbanWithSpaces()
            val bankInfo = BankMapping.getBankEntryForIban(paymentData.creditorIban)
            // When BankMapping finds no entry for the IBAN, bank, bic and bankAddrLine stay empty
            // strings.
            if (bankInfo != null) {
                result.bank = bankInfo.longName
                result.bic = bankInfo.bic
                result.bankAddrLine = bankInfo.addrLine
            }
            result.message = paymentData.unstructuredMessage
            val amountWithTicks = paymentData.valueAmountWithTicks

            // With no amount, amount stays empty; otherwise it is the currency text, one space,
            // then the amount.
            if (amountWithTicks.isNotEmpty()) {
                result.amount = paymentData.valueCurrency.text + " " + amountWithTicks
            }
            result.beneficiary = paymentData.creditorAddress.toAddressLines()

            return result
        }
    }
}
