/*
 * Immutable creditor account record that fills payment data and builds a bank, IBAN and address
 * text block.
 */
package li.netcat.proqr.creditor

import li.netcat.catbase.isQRIban
import li.netcat.catbase.toIbanWithSpaces
import li.netcat.proqr.util.BankMapping
import li.netcat.swissqrmodel.SqrAddress
import li.netcat.swissqrmodel.SqrCurrency
import li.netcat.swissqrmodel.SqrPaymentData

data class CreditorData(
    val id: String,
    val iban: String,
    val currency: SqrCurrency,
    val address: SqrAddress
) {
    /**
     * Computed once per instance and cached, while bankDisplayName below is looked up again on
     * every read.
     */
    val formattedIban: String by lazy { iban.toIbanWithSpaces() }

    fun storeTo(sqrData: SqrPaymentData) {
        sqrData.creditorIban = iban

        // QR IBANs get the QR reference type, and all others get none.
        if (iban.isQRIban()) {
            sqrData.referenceType = SqrPaymentData.REF_TYPE_QRR
        } else {
            sqrData.referenceType = SqrPaymentData.REF_TYPE_NONE
        }

        sqrData.creditorAddress = address
        sqrData.valueCurrency = currency
    }

    val bankDisplayName: String
        get() = BankMapping.getBankDisplayNameForIban(iban)

    fun toBankIbanAddress(): String {
        val bankDisplayName = bankDisplayName
        // With no known bank name, the text starts directly with the IBAN line.
        return (if (bankDisplayName.isNotEmpty()) "$bankDisplayName\n" else "") +
                formattedIban + '\n' +
                address.toAddressString3()
    }
}
