/*
 * Converts an ESR input file into a PDF that carries a QR payment part for the creditor in the
 * settings. The creditor data is first validated with a placeholder amount and reference. Those
 * placeholders are then cleared, so the rendered part shows neither. Any error logged along the
 * way finishes the logger with null and stops before conversion.
 */
package li.netcat.proqr.auto.process

import java.io.File

import li.netcat.catbase.cutOffFileExtension
import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.esrconvert.EsrConvertEngine
import li.netcat.proqr.rendering.AutoSettingsOutputFileHelper
import li.netcat.proqr.util.SqrErrorFormatter
import li.netcat.swissqr.PaymentPartLayoutParameter
import li.netcat.swissqrmodel.SqrCurrency
import li.netcat.swissqrmodel.SqrPaymentData
import li.netcat.swissqrmodel.SqrValidator

class EsrProcessor(settings: AutoSettings, inputFile: File) : AbstractQrProcessor(settings,
		inputFile) {

	override fun run() {
		val spd = SqrPaymentData()
		settings.storeCreditorTo(spd, logger)

		//Early exit on error
		if (logger.hasErrors()) {
			logger.finish(null)
			return
		}

		spd.valueCurrency = SqrCurrency.CHF
		// The placeholder amount and reference let validation pass on them, so only creditor
		// problems get reported.
		spd.valueAmount = "1.00"

		spd.reference = "00"
		spd.referenceType = SqrPaymentData.REF_TYPE_QRR

		spd.trim()

		val validator = SqrValidator()
		val validationResult = validator.validate(spd)
		val errorFormatter = SqrErrorFormatter()
		validationResult.errorList.forEach { error ->
			this.logger.log(errorFormatter.formatError(error), true)
		}

		//Early exit on error
		if (logger.hasErrors()) {
			logger.finish(null)
			return
		}

		spd.valueAmount = ""
		spd.reference = ""

		val layout = PaymentPartLayoutParameter()
		layout.adText = ""
		layout.renderScissors = settings.isDrawScissors
		layout.renderDashedLines = settings.isDrawDashedLine

		val outputFileHelper = AutoSettingsOutputFileHelper(settings)
		outputFileHelper.originalBaseFileName = inputFile.name.cutOffFileExtension()
		// The output name comes from the input name without its extension, made unique.
		val outFile = outputFileHelper.getUniquePdfOutput(spd)
		val converter = EsrConvertEngine(spd, layout, settings.isOpenImmediately)
		// The converter reports to the same logger as this processor.
		converter.logger = logger
		converter.convert(inputFile, outFile)
	}

}
