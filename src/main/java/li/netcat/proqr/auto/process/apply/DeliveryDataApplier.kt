/*
 * Builds a delivery target for one record. It resolves the recipient, sender and optional BCC
 * addresses from settings templates, then copies display fields from the record's payment data.
 * Invalid addresses are logged as errors, and then no target is returned.
 */
package li.netcat.proqr.auto.process.apply

import li.netcat.proqr.shared.validate.EmailValidator
import li.netcat.catbase.formatMsg
import li.netcat.catbase.log.TimestampProgressLogger
import li.netcat.catbase.toIbanWithSpaces
import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.shared.deliver.DeliveryTarget
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.template.TemplateResolver
import li.netcat.swissqrmodel.SqrPaymentData

class DeliveryDataApplier(settings: AutoSettings, headers: Array<String>, isTableSource: Boolean,val logger: TimestampProgressLogger) {

	private val recipientTemplate = TemplateResolver(settings.deliveryRecipient, headers, isTableSource, logger)
	private val senderTemplate = TemplateResolver(settings.deliverySender, headers, isTableSource, logger)
	/**
	 * Null when BCC delivery is off. In that case resolveEmail returns an empty string without any
	 * validation.
	 */
	private val bccTemplate: TemplateResolver? = if(settings.isBccDelivery) TemplateResolver(settings.deliveryBcc, headers, isTableSource, logger) else null

	fun createDeliveryTarget(recordIndex:Int, dataRow: Array<String>, paymentData: SqrPaymentData):DeliveryTarget? {
		val receiver = resolveEmail(recipientTemplate, recordIndex, dataRow, "err_invalid_recipient_email_address")
		val sender = resolveEmail(senderTemplate, recordIndex, dataRow,"err_invalid_sender_email_address")
		val bcc = resolveEmail(bccTemplate, recordIndex, dataRow,"err_invalid_bcc_email_address")

		// All three addresses are resolved before this check, so each invalid one gets logged, not
		// just the first. Errors logged earlier on the same logger also make this return null.
		if(logger.hasErrors()) return null

		val result = DeliveryTarget()
		result.sender = sender
		result.receiver = receiver
		result.bcc = bcc

		applyPaymentData(result, paymentData)
		return result
	}

	private fun resolveEmail(resolver: TemplateResolver?, recordIndex:Int, dataRow: Array<String>, errorResource: String):String {
		if(resolver == null) return ""

		val addr = resolver.applyValues(dataRow).trim()
		if(!EmailValidator.isEmailValid(addr)) {
			// The record number is 1-based: index 0 is reported as record 1.
			val str = I18n.getString(errorResource) + ' ' + I18n.getString("err_email_record").formatMsg(addr, recordIndex + 1)
			logger.log(str, true)
			return ""
		}
		return addr
	}

	companion object {
		/**
		 * This is a companion function, so it needs no applier instance. Debtor fields fill the
		 * target's name, address and country, and creditor fields fill the creditor ones. The IBAN
		 * is written with spaces inserted.
		 */
		fun applyPaymentData(result: DeliveryTarget, paymentData: SqrPaymentData) {
			result.name        = paymentData.debtorAddress.name
			result.address     = paymentData.debtorAddress.getStreetAndNumber()
			result.zipCity     = paymentData.debtorAddress.getPostCodeAndTown()
			result.country     = paymentData.debtorAddress.countryCode
			result.currency    = paymentData.valueCurrency.text
			result.amount      = paymentData.valueAmountWithTicks
			result.reference   = paymentData.getFormattedReference()
			result.purpose     = paymentData.unstructuredMessage
			result.creditorIban = paymentData.creditorIban.toIbanWithSpaces()
			result.creditorName = paymentData.creditorAddress.name
			result.creditorAddress = paymentData.creditorAddress.getStreetAndNumber()
			result.creditorZipCity = paymentData.creditorAddress.getPostCodeAndTown()
			result.creditorCountry = paymentData.creditorAddress.countryCode
		}
	}
}
