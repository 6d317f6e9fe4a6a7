/*
 * Fills the amount and debtor address of a payment record from one input row, resolving each
 * through a template built from the settings and the row headers. The amount text is converted
 * with toSqrAmount. The debtor text is parsed by an address converter that detects the country
 * automatically, and each conversion error it reports is formatted with the record number and
 * logged.
 */
package li.netcat.proqr.auto.process.apply

import li.netcat.catbase.log.ProgressLogger
import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.util.SqrErrorFormatter
import li.netcat.proqr.util.template.TemplateResolver
import li.netcat.swissqrmodel.SqrAddress
import li.netcat.swissqrmodel.SqrPaymentData
import li.netcat.swissqrmodel.convert.AddressConverter
import li.netcat.swissqrmodel.toSqrAmount

class GeneralSqrDataApplier(
    settings: AutoSettings,
    headers: Array<String>,
    isTableSource: Boolean,
    logger: ProgressLogger
) : AbstractSqrDataApplier(settings, headers, isTableSource, logger) {

    private val amountTemplate = TemplateResolver(settings.amount, headers, isTableSource, logger)
    private val debtorAddrTemplate = TemplateResolver(settings.debtor, headers, isTableSource, logger)

    private val debtorAddressConverter = AddressConverter().apply { autoCountry = true }
    private val sqrErrorFormatter = SqrErrorFormatter()

    init {
        // Registers both templates with the base class through addResolvers.
        addResolvers(amountTemplate, debtorAddrTemplate)
    }

    override fun applyRow(row: Array<String>, recordNo: Int, dest: SqrPaymentData) {
        val amount = amountTemplate.applyValues(row).toSqrAmount()
        val debtorAddr = debtorAddrTemplate.applyValues(row)

        dest.valueAmount = amount
        dest.debtorAddress = toAddress(debtorAddr, recordNo)
    }

    private fun toAddress(debtorAddr: String, recordNo: Int): SqrAddress {
        // The address is returned even when conversion errors exist, so the record is still filled
        // while the errors go to the logger.
        val address = debtorAddressConverter.toSqrAddressUntrimmed(debtorAddr)
        address.conversionErrors.forEach { error ->
            val message = sqrErrorFormatter.formatError(error, recordNo)
            logger.log(message, true)
        }
        return address
    }

}
