/*
 * Holds the values entered for one payment slip and copies them into an SqrPaymentData: the
 * creditor writes its own fields first, then message, amount, debtor and reference are set.
 */
package li.netcat.proqr.pslip

import li.netcat.proqr.creditor.CreditorData
import li.netcat.swissqrmodel.SqrAddress
import li.netcat.swissqrmodel.SqrPaymentData

class PslipData(val creditor: CreditorData,
                val message: String,
                val reference: String,
                val amount: String,
                val debtor: SqrAddress,
                val emailReceiver: String) {

    fun storeTo(paymentData: SqrPaymentData) {
        creditor.storeTo(paymentData)
        paymentData.unstructuredMessage = message
        // Strips apostrophe thousands separators, so 1'250.00 becomes 1250.00.
        paymentData.valueAmount = amount.replace("'", "")
        paymentData.debtorAddress = debtor
        paymentData.reference = reference
    }
}
