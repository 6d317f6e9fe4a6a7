/*
 * Renders payment slips with PaymentSlipRenderer, to PDF through the PDFBox backend and to PNG
 * through the image backend. It checks that the QR code decodes to exactly the text
 * getValidSwissQRCodeText returns and that the page shows the formatted values. renderPdf
 * rasterizes the first page at 200 dpi for the QR decoder and extracts the page text with
 * PDFTextStripper. The three cases are a QR-IBAN with a QR reference, an IBAN with a creditor
 * reference and no amount, and a PNG whose page size is set explicitly.
 */
package li.netcat.swissqr

import java.io.ByteArrayInputStream
import javax.imageio.ImageIO
import li.netcat.catdoc.backend.PageCreationProperties
import li.netcat.catdoc.image.ImageBackend
import li.netcat.catdoc.pdfbox.PdfBoxBackend
import li.netcat.swissqrmodel.SqrAddress
import li.netcat.swissqrmodel.SqrPaymentData
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.rendering.PDFRenderer
import org.apache.pdfbox.text.PDFTextStripper
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import li.netcat.testutil.QrDecode

class PaymentSlipRendererTest {

    /**
     * Every address is Swiss; only the five given parts vary.
     */
    private fun address(name: String, street: String, number: String, postCode: String, town: String) = SqrAddress().apply {
        this.name = name
        streetNameOrLine1 = street
        buildingNumberOrLine2 = number
        this.postCode = postCode
        townName = town
        countryCode = "CH"
    }

    /** Renders the slip as a PDF and returns the decoded QR text and the page text. */
    private fun renderPdf(paymentData: SqrPaymentData): Pair<String, String> {
        // renderPaymentSlip returns the document as bytes, which PDDocument.load reads here.
        val pdf = PaymentSlipRenderer(paymentData, PaymentPartLayoutParameter())
            .renderPaymentSlip(PdfBoxBackend(), PageCreationProperties())
        PDDocument.load(pdf).use { document ->
            val image = PDFRenderer(document).renderImageWithDPI(0, 200f)
            return QrDecode.fromImage(image) to PDFTextStripper().getText(document)
        }
    }

    @Test
    fun qrIbanWithQrReference() {
        val paymentData = SqrPaymentData().apply {
            // The IBAN is entered with blanks, and the code carries it without them.
            creditorIban = "CH44 3199 9123 0008 8901 2"
            creditorAddress = address("Robert Schneider AG", "Rue du Lac", "1268", "2501", "Biel")
            debtorAddress = address("Pia-Maria Rutschmann-Schnyder", "Grosse Marktgasse", "28", "9400", "Rorschach")
            valueAmount = "1949.75"
            referenceType = SqrPaymentData.REF_TYPE_QRR
            reference = "21 00000 00003 13947 14300 09017"
            unstructuredMessage = "Auftrag vom 15.06.2020"
        }
        val (code, text) = renderPdf(paymentData)
        assertEquals(paymentData.getValidSwissQRCodeText(), code)
        assertTrue(code.contains("\nCH4431999123000889012\n"))
        assertTrue(text.contains("Robert Schneider AG"))
        // The slip groups the amount with a blank, so 1949.75 prints as "1 949.75".
        assertTrue(text.contains("1 949.75"))
        assertTrue(text.contains("21 00000 00003 13947 14300 09017"))
    }

    @Test
    fun ibanWithCreditorReferenceAndNoAmount() {
        val paymentData = SqrPaymentData().apply {
            creditorIban = "CH5604835012345678009"
            creditorAddress = address("Max Muster & Söhne", "Musterstrasse", "123", "8000", "Seldwyla")
            referenceType = SqrPaymentData.REF_TYPE_SCOR
            reference = "RF18539007547034"
        }
        val (code, text) = renderPdf(paymentData)
        assertEquals(paymentData.getValidSwissQRCodeText(), code)
        assertTrue(text.contains("Max Muster & Söhne"))
        // The creditor reference prints in groups of four.
        assertTrue(text.contains("RF18 5390 0754 7034"))
        // Without an amount the code leaves the amount line empty and the slip prints only the label.
        assertEquals("", code.split("\n")[18])
        assertTrue(text.contains("Betrag"))
    }

    @Test
    fun pngWithoutWidthIsA4Wide() {
        val paymentData = SqrPaymentData().apply {
            creditorIban = "CH9300762011623852957"
            creditorAddress = address("Robert Schneider AG", "Rue du Lac", "1268", "2501", "Biel")
            valueAmount = "50"
        }
        // French layout; this case checks only the image size and the code.
        val params = PaymentPartLayoutParameter().apply { locale = java.util.Locale.FRENCH }
        val png = PaymentSlipRenderer(paymentData, params)
            .renderPaymentSlip(ImageBackend(), PageCreationProperties(0F, 110f * 2.8346457f, 200F, false))
        val image = ImageIO.read(ByteArrayInputStream(png))
        // 210 mm and 110 mm at 200 dpi
        assertEquals(1653, image.width)
        assertEquals(866, image.height)
        assertEquals(paymentData.getValidSwissQRCodeText(), QrDecode.fromImage(image))
    }
}
