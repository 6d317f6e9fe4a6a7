package li.netcat.swissqr

import java.io.ByteArrayOutputStream
import li.netcat.catbase.mm
import li.netcat.catdoc.backend.CatColor
import li.netcat.catdoc.backend.CatDocBackend
import li.netcat.catdoc.backend.CatPage
import li.netcat.catdoc.backend.CatStream
import li.netcat.catdoc.backend.PageCreationProperties
import li.netcat.catdoc.backend.TranslatedCatStream
import li.netcat.swissqr.internal.renderer.AdRenderer
import li.netcat.swissqr.internal.renderer.AmountRenderer
import li.netcat.swissqr.internal.renderer.CutLineRenderer
import li.netcat.swissqr.internal.renderer.PaymentSlipTitleRenderer
import li.netcat.swissqr.internal.renderer.PaypartDetailsRenderer
import li.netcat.swissqr.internal.renderer.ReceiptDetailsRenderer
import li.netcat.swissqr.internal.renderer.SwissQRCodeRenderer
import li.netcat.swissqrmodel.SqrPaymentData

/**
 * Draws the Swiss payment part (receipt and payment part) onto a page of A4 width. The slip spans
 * 0 to 105 mm from the bottom edge; the scissors and the creator note reach a little above it.
 */
class PaymentSlipRenderer(
    private val paymentData: SqrPaymentData,
    private val params: PaymentPartLayoutParameter
) {

    /**
     * Fills the slip area white first, to hide what the page already holds there.
     */
    var clearBackground = false

    /**
     * Draws the slip 105 mm higher, directly above a lower one (two slips on one page).
     */
    var upper = false

    /**
     * Trims and validates the payment data first; invalid data throws IllegalArgumentException.
     */
    fun renderPaymentSlipToPage(page: CatPage) {
        val codeText = paymentData.getValidSwissQRCodeText()
        val locale = params.locale
        page.createContentStream().use { base ->
            val stream = if (upper) TranslatedCatStream(0f, 105.mm, base) else base
            if (clearBackground) {
                clearSlipArea(stream)
            }
            PaymentSlipTitleRenderer(locale).renderTitles(stream)
            ReceiptDetailsRenderer(paymentData, locale).renderReceiptDetails(stream)
            AmountRenderer(paymentData.valueCurrency, paymentData.valueAmountWithBlanks, locale).renderAmounts(stream)
            PaypartDetailsRenderer(paymentData, locale).renderPaypartDetails(stream)
            SwissQRCodeRenderer(codeText).renderSwissQRCode(stream)
            CutLineRenderer(params.renderDashedLines, params.renderScissors).renderCutLines(stream)
            AdRenderer(params.adText).renderAd(stream)
        }
    }

    /**
     * Renders the slip onto a new page of the backend and returns the saved document (PDF or PNG).
     * A page width of 0 or less stands for 210 mm.
     */
    fun renderPaymentSlip(backend: CatDocBackend, properties: PageCreationProperties): ByteArray {
        val pageProperties = if (properties.width <= 0f) properties.copy(width = 210.mm) else properties
        backend.createDocument().use { document ->
            renderPaymentSlipToPage(document.appendPage(pageProperties))
            val output = ByteArrayOutputStream()
            document.save(output)
            return output.toByteArray()
        }
    }

    /**
     * White up to 106 mm, with notches up to 109 mm over the scissors and the creator note: the
     * part of the page that the page's own content leaves free.
     */
    private fun clearSlipArea(stream: CatStream) {
        stream.saveGraphicsState()
        stream.setNonStrokingColor(CatColor.WHITE)
        stream.addRect(0f, 0f, 210.mm, 106.mm)
        if (params.renderScissors) {
            stream.addRect(21.5.mm, 106.mm, 12.mm, 3.mm)
        }
        if (params.adText.isNotEmpty()) {
            stream.addRect(172.mm, 106.mm, 30.mm, 3.mm)
        }
        stream.fill()
        stream.restoreGraphicsState()
    }
}
