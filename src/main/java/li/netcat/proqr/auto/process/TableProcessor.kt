package li.netcat.proqr.auto.process

import java.io.File

import li.netcat.catbase.cutOffFileExtension
import li.netcat.catbase.formatMsg
import li.netcat.cattab.CatTabData
import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.auto.process.apply.AbstractSqrDataApplier
import li.netcat.proqr.auto.process.apply.CustomCreditorSqrDataApplier
import li.netcat.proqr.auto.process.apply.GeneralSqrDataApplier
import li.netcat.proqr.auto.process.apply.PurposeSqrDataApplier
import li.netcat.proqr.auto.process.apply.QrReferenceSqrDataApplier
import li.netcat.proqr.auto.process.apply.RegisteredCreditorSqrDataApplier
import li.netcat.proqr.rendering.AutoPslipPdfRenderer
import li.netcat.proqr.rendering.AutoSettingsDeliveryOutputFileHelper
import li.netcat.proqr.util.EnvironmentUtils
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.LicenseRequiredException
import li.netcat.proqr.util.LocalFileOpener
import li.netcat.proqr.util.SqrErrorFormatter
import li.netcat.swissqr.PaymentPartLayoutParameter
import li.netcat.swissqrmodel.SqrPaymentData
import li.netcat.swissqrmodel.SqrValidator

/**
 * Turns each row of a table file into a QR bill. The logger is finished exactly once: with the
 * bill files, with the prepared delivery zip when the bills are delivered by e-mail, or with null
 * after errors.
 */
class TableProcessor(settings: AutoSettings, inputFile: File) : AbstractQrProcessor(settings, inputFile) {

	override fun run() {
		val result = try {
			process()
		} catch (e: LicenseRequiredException) {
			logger.log(I18n.getString("sen_explain_test_license").formatMsg(e.useCaseText), true)
			null
		} catch (e: Exception) {
			logger.log(e.message ?: e.toString(), true)
			null
		}
		logger.finish(if (logger.hasErrors()) null else result)
	}

	private fun process(): Any? {
		val table = CatTabData()
		table.progressLogger = logger
		table.load(inputFile)
		if (logger.hasErrors()) return null

		val paymentDataList = createPaymentData(table) ?: return null

		val params = PaymentPartLayoutParameter()
		params.renderScissors = settings.isDrawScissors
		params.renderDashedLines = settings.isDrawDashedLine
		params.adText = if (settings.isDrawCreationNote) I18n.getString("wrd_creation_note").formatMsg(EnvironmentUtils.appName) else ""

		val renderer = AutoPslipPdfRenderer(settings, logger)
		renderer.outputFileHelper.originalBaseFileName = inputFile.name.cutOffFileExtension()
		val billFiles = renderer.createBillsForList(table, paymentDataList, params)
		if (logger.hasErrors()) return null

		val deliveryTable = DeliveryTableProducer(logger).createDeliveryTable(settings, table, paymentDataList)
		if (logger.hasErrors()) return null

		val result: Any = if (deliveryTable != null) {
			deliveryTable.createZipFile(billFiles, AutoSettingsDeliveryOutputFileHelper(settings).getPreparedDeliveryZipOutput())
		} else {
			billFiles
		}

		if (settings.isOpenImmediately) {
			openResult(billFiles)
		}
		return result
	}

	/**
	 * One payment per row, or null when a template or a row has errors. Every row is checked, so
	 * all faulty rows are logged in one run.
	 */
	private fun createPaymentData(table: CatTabData): List<SqrPaymentData>? {
		val headers = table.columnNames
		val isTableSource = table.isTableSource

		val creditorApplier = if (settings.isCreditorBySelector) {
			RegisteredCreditorSqrDataApplier(settings, headers, isTableSource, logger)
		} else {
			CustomCreditorSqrDataApplier(settings, headers, isTableSource, logger)
		}
		val generalApplier = GeneralSqrDataApplier(settings, headers, isTableSource, logger)
		// A QR-IBAN takes the QR reference, any other IBAN the purpose; while the kind of IBAN is
		// unknown, both are prepared and each row takes the one its reference type asks for.
		val isQRIban = settings.isQRIban
		val referenceApplier = if (isQRIban != false) QrReferenceSqrDataApplier(settings, headers, isTableSource, logger) else null
		val purposeApplier = if (isQRIban != true) PurposeSqrDataApplier(settings, headers, isTableSource, logger) else null

		val appliers = listOfNotNull<AbstractSqrDataApplier>(creditorApplier, generalApplier, referenceApplier, purposeApplier)
		if (appliers.any { it.hasErrors() }) {
			logger.log(I18n.getString("err_invalid_templates"), true)
		}
		if (logger.hasErrors()) return null

		val validator = SqrValidator()
		val errorFormatter = SqrErrorFormatter()
		val result = mutableListOf<SqrPaymentData>()

		for (i in 0 until table.rowCount) {
			val row = table.getRowAt(i)
			val recordNo = i + 1
			val spd = SqrPaymentData()

			creditorApplier.applyRow(row, recordNo, spd)
			generalApplier.applyRow(row, recordNo, spd)
			if (spd.referenceType == SqrPaymentData.REF_TYPE_QRR) {
				referenceApplier?.applyRow(row, recordNo, spd)
			} else {
				purposeApplier?.applyRow(row, recordNo, spd)
			}

			spd.trim()
			validator.validate(spd).errorList.forEach { error ->
				logger.log(errorFormatter.formatError(error, recordNo), true)
			}
			result.add(spd)
		}

		return if (logger.hasErrors()) null else result
	}

	/**
	 * A single bill is opened itself, several bills through their folder. A failure to open is
	 * only reported.
	 */
	private fun openResult(billFiles: List<File>) {
		val file = if (billFiles.size == 1) billFiles[0] else billFiles.firstOrNull()?.parentFile
		try {
			file?.let { LocalFileOpener.openFile(it) }
		} catch (e: Exception) {
			logger.log(e.message ?: e.toString(), false)
		}
	}
}
