/*
 * Fills a payment's creditor fields and currency from one data row, resolving each value from a
 * settings template against that row. The IBAN decides the reference type. The two address lines
 * become a structured address when both parse, and a combined one otherwise. An unknown currency
 * is logged as an error.
 */
package li.netcat.proqr.auto.process.apply

import li.netcat.catbase.formatMsg
import li.netcat.catbase.isQRIban
import li.netcat.catbase.log.ProgressLogger
import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.template.TemplateResolver
import li.netcat.swissqrmodel.SqrAddressType
import li.netcat.swissqrmodel.SqrCurrency
import li.netcat.swissqrmodel.SqrPaymentData
import li.netcat.swissqrmodel.convert.AddressConverter

class CustomCreditorSqrDataApplier(settings: AutoSettings, headers: Array<String>, isTableSource: Boolean,logger: ProgressLogger)
								: AbstractSqrDataApplier(settings, headers, isTableSource, logger) {

	private val ibanTemplate = TemplateResolver(settings.credIban, headers, isTableSource, logger)
	private val nameTemplate = TemplateResolver(settings.credName, headers, isTableSource, logger)
	private val line1Template = TemplateResolver(settings.credAddr, headers, isTableSource, logger)
	private val line2Template = TemplateResolver(settings.credTown, headers, isTableSource, logger)
	private val countryTemplate = TemplateResolver(settings.credCountry, headers, isTableSource, logger)
	private val currencyTemplate = TemplateResolver(settings.currency, headers, isTableSource, logger)

	private val addrConverter = AddressConverter()

	init {
		// Registering the resolvers lets the base class's hasErrors checks see their
		// invalid-template and invalid-variable flags.
		addResolvers(ibanTemplate, nameTemplate, line1Template, line2Template, countryTemplate, currencyTemplate)
	}

	override fun applyRow(row: Array<String>, recordNo: Int, dest: SqrPaymentData) {
		val ibanStr = ibanTemplate.applyValues(row)
		dest.creditorIban = ibanStr
		// A QR-IBAN gets the QR reference type; any other IBAN gets no reference. The IBAN is read
		// without spaces, as the payment data keeps it; one that is not even well formed is left to
		// the validator, which reports it with its record number.
		if(runCatching { ibanStr.replace(" ", "").isQRIban() }.getOrDefault(false)) {
			dest.referenceType = SqrPaymentData.REF_TYPE_QRR
		} else {
			dest.referenceType = SqrPaymentData.REF_TYPE_NONE
		}

		val addr = dest.creditorAddress
		addr.name = nameTemplate.applyValues(row)
		val line1 = line1Template.applyValues(row)
		val line2 = line2Template.applyValues(row)
		val streetSpec = addrConverter.getStreetSpec(line1)
		val townSpec = addrConverter.getTownSpec(line2)
		// Both lines must parse. If only the street line does, both raw lines are kept as combined
		// lines and the post code and town are emptied.
		if (streetSpec != null && townSpec != null) {
			addr.addressType = SqrAddressType.TYPE_STRUCTURED
			addr.streetNameOrLine1 = streetSpec.streetName
			addr.buildingNumberOrLine2 = streetSpec.buildingNumber
			addr.postCode = townSpec.postCode
			addr.townName = townSpec.townName
		} else {
			addr.addressType = SqrAddressType.TYPE_COMBINED
			addr.streetNameOrLine1 = line1
			addr.buildingNumberOrLine2 = line2
			addr.postCode = ""
			addr.townName = ""
		}
		addr.countryCode = countryTemplate.applyValues(row)

		val currStr = currencyTemplate.applyValues(row)
		val currency = SqrCurrency.getCurrencyForString(currStr)
		// The record number is put into the message. In this case dest keeps whatever currency it
		// already had.
		if(currency == null) {
			logger.log(I18n.getString("err_invalid_currency").formatMsg(currStr, recordNo),true)
		} else {
			dest.valueCurrency = currency
		}
		//No other data here
	}

}
