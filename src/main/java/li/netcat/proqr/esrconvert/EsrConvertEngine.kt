package li.netcat.proqr.esrconvert

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

import li.netcat.catbase.formatMsg
import li.netcat.catbase.log.DefaultProgressLogger
import li.netcat.catbase.log.ProgressLogger
import li.netcat.catdoc.backend.CatPage
import li.netcat.proqr.app.ProQrInstance
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.LocalFileOpener
import li.netcat.proqr.util.SqrErrorFormatter
import li.netcat.swissqr.PaymentPartLayoutParameter
import li.netcat.swissqr.PaymentSlipRenderer
import li.netcat.swissqrmodel.SqrCurrency
import li.netcat.swissqrmodel.SqrPaymentData
import li.netcat.swissqrmodel.SqrValidator

/**
 * Converts a PDF document with orange ESR slips: on each page that carries a valid ESR slip, a QR
 * payment part with the slip's reference, amount, currency and debtor is painted over the slip.
 * Other pages stay as they are. paymentData holds the creditor only.
 */
class EsrConvertEngine(
    private val paymentData: SqrPaymentData,
    private val layout: PaymentPartLayoutParameter,
    private val openImmediately: Boolean
) {

    var logger: ProgressLogger = DefaultProgressLogger()

    /**
     * The logger is always finished: with outFile, or with null when the conversion failed or
     * found no ESR slip.
     */
    fun convert(inputFile: File, outFile: File) {
        val result = try {
            convertDocument(inputFile, outFile)
        } catch (e: Exception) {
            logger.log(e.message ?: e.toString(), true)
            null
        }
        logger.finish(result)
    }

    private fun convertDocument(inputFile: File, outFile: File): File? {
        val document = FileInputStream(inputFile).use { ProQrInstance.createPdfBackend().createDocument(it) }
        document.use { doc ->
            var convertedPages = 0
            for (pageIndex in 0 until doc.pageCount) {
                val page = doc.getPageAt(pageIndex)
                // A new interest per page, because its values are read once and then kept.
                val interest = EsrContentInterest()
                page.grabText(interest)
                // isValid is read first: it sets the warning text.
                if (interest.isValid) {
                    if (convertPage(page, interest, pageIndex + 1)) {
                        convertedPages++
                    }
                } else {
                    val warning = interest.warningText.ifEmpty { I18n.getString("esw_no_values_detected") }
                    logger.log(I18n.getString("esw_page_not_converted").formatMsg(pageIndex + 1, warning), false)
                }
            }
            if (convertedPages == 0) {
                logger.log(I18n.getString("err_no_esr_slip_found").formatMsg(inputFile.name), true)
            }
            if (logger.hasErrors()) {
                return null
            }
            FileOutputStream(outFile).use { doc.save(it) }
        }
        if (openImmediately) {
            LocalFileOpener.openFile(outFile)
        }
        return outFile
    }

    /**
     * Returns false when the slip's values do not make a valid QR bill; the page is then left as
     * it is.
     */
    private fun convertPage(page: CatPage, interest: EsrContentInterest, pageNo: Int): Boolean {
        val pd = SqrPaymentData()
        pd.creditorIban = paymentData.creditorIban
        pd.creditorAddress = paymentData.creditorAddress
        pd.referenceType = SqrPaymentData.REF_TYPE_QRR
        pd.reference = interest.referenceNumber
        // Empty for slips without a printed amount.
        pd.valueAmount = interest.amount
        pd.valueCurrency = SqrCurrency.getCurrencyForStringWithFallbackChf(interest.currency)
        // Empty when the slip's address was not valid; the bill then gets an empty debtor box.
        pd.debtorAddress = interest.debtorAddress
        pd.trim()

        val errors = SqrValidator().validate(pd).errorList
        if (errors.isNotEmpty()) {
            val errorFormatter = SqrErrorFormatter()
            errors.forEach { error ->
                logger.log(I18n.getString("esw_page_not_converted").formatMsg(pageNo, errorFormatter.formatError(error)), true)
            }
            return false
        }

        // The cleared background hides the ESR slip below the payment part.
        PaymentSlipRenderer(pd, layout).apply {
            clearBackground = true
            renderPaymentSlipToPage(page)
        }
        return true
    }
}
