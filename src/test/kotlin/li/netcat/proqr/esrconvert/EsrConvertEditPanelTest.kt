/*
 * Tests the ESR conversion screen end to end. writePdf builds an input PDF from texts placed in
 * millimetres, the test drops it on the running program's drop target, and the output PDF is
 * checked by decoding its payment-part QR code and extracting page text. esrSlip supplies the slip
 * texts and is shared with EsrConvertEngineTest in the same package. The test also relies on the
 * program's start-up state: with a single QR-IBAN account the ESR screen opens, and adding a plain
 * IBAN account then makes the screen refuse drops.
 */
package li.netcat.proqr.esrconvert

import com.sun.javafx.scene.input.DragboardHelper
import com.sun.javafx.tk.Toolkit
import java.io.File
import java.nio.file.Files
import java.text.MessageFormat
import java.util.UUID
import javafx.event.Event
import javafx.scene.Node
import javafx.scene.control.ComboBox
import javafx.scene.control.Label
import javafx.scene.control.TextArea
import javafx.scene.input.ClipboardContent
import javafx.scene.input.DragEvent
import javafx.scene.input.TransferMode
import javafx.scene.text.Text
import kotlin.concurrent.thread
import li.netcat.catbase.formatMsg
import li.netcat.catbase.toIbanWithSpaces
import li.netcat.proqr.app.ProQrInstance
import li.netcat.proqr.app.main
import li.netcat.proqr.creditor.CreditorData
import li.netcat.proqr.creditor.CreditorDataListStore
import li.netcat.proqr.settings.UserSettingsStore
import li.netcat.proqr.util.I18n
import li.netcat.swissqrmodel.SqrAddress
import li.netcat.swissqrmodel.SqrCurrency
import li.netcat.swissqrmodel.SqrPaymentData
import li.netcat.testutil.Fx
import li.netcat.testutil.QrDecode
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.rendering.ImageType
import org.apache.pdfbox.rendering.PDFRenderer
import org.apache.pdfbox.text.PDFTextStripper
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * The texts of an orange slip, placed (x, y from the top, in mm) in the areas EsrContentInterest
 * reads: receipt amount, payment part amount, reference, debtor address, code line. The code line's
 * check digits are modulo 10 recursive: 010000012345 -> 8, 21000000000313947143000901 -> 7,
 * 01000162 -> 8.
 */
internal fun esrSlip(amount: String) = listOf(
    Triple(10f, 247f, amount),
    Triple(75f, 247f, amount),
    Triple(125f, 230f, "21 00000 00003 13947 14300 09017"),
    Triple(125f, 245f, "Pia-Maria Rutschmann-Schnyder"),
    Triple(125f, 250f, "Grosse Marktgasse 28"),
    Triple(125f, 255f, "9400 Rorschach"),
    Triple(70f, 285f, "0100000123458>210000000003139471430009017+ 010001628>")
)

/**
 * Writes one A4 page per list of texts, each in Helvetica 10 pt at its (x, y) position in mm. y
 * counts from the top, so it is subtracted from the page height: at 72/25.4 points per mm, y = 247
 * mm lands at 841.9 − 700.2 = 141.7 pt above the bottom edge.
 */
internal fun writePdf(file: File, vararg pages: List<Triple<Float, Float, String>>) = PDDocument().use { doc ->
    val mm = 72f / 25.4f
    for (texts in pages) {
        val page = PDPage(PDRectangle.A4).also(doc::addPage)
        PDPageContentStream(doc, page).use { cs ->
            for ((x, y, text) in texts) {
                // Each text gets its own beginText/endText block, so newLineAtOffset places it
                // from the page origin rather than relative to the previous text.
                cs.beginText()
                cs.setFont(PDType1Font.HELVETICA, 10f)
                cs.newLineAtOffset(x * mm, page.mediaBox.height - y * mm)
                cs.showText(text)
                cs.endText()
            }
        }
    }
    // Saved once every page's content stream has been closed by its use block.
    doc.save(file)
}

class EsrConvertEditPanelTest {

    /**
     * Every visible node under the primary stage's root; the other helpers search this list by
     * type.
     */
    private fun nodes(): List<Node> = ProQrInstance.primaryStage.scene.root.lookupAll("*").filter { it.isVisible }

    /**
     * single() fails the test if the screen shows no log area or more than one.
     */
    private fun logText() = nodes().filterIsInstance<TextArea>().single().text

    /** Drops the file on the screen's drop target through the drag-and-drop handler it registers. */
    private fun dropOnScreen(file: File) = Fx.run {
        // The drop target is found by its label text, and exactly one visible label may carry it.
        val target = nodes().filterIsInstance<Label>().single { it.text == I18n.getString("wrd_drag_esr_file") }
        // A dragboard over a local clipboard carries the file list. The DRAG_DROPPED event is
        // fired straight at the label, so the screen's drop handler runs without a real drag
        // gesture.
        val board = DragboardHelper.createDragboard(Toolkit.getToolkit().createLocalClipboard())
        board.setContent(ClipboardContent().apply { putFiles(listOf(file)) })
        Event.fireEvent(target, DragEvent(DragEvent.DRAG_DROPPED, board, 0.0, 0.0, 0.0, 0.0, TransferMode.COPY, null, null, null))
    }

    /**
     * Builds a creditor with a random id and a fixed Biel address; only the IBAN varies, and it
     * decides whether the ESR screen accepts drops.
     */
    private fun account(iban: String) = CreditorData(UUID.randomUUID().toString(), iban, SqrCurrency.CHF, SqrAddress().apply {
        name = "Robert Schneider AG"
        streetNameOrLine1 = "Rue du Lac"
        buildingNumberOrLine2 = "1268"
        postCode = "2501"
        townName = "Biel"
        countryCode = "CH"
    })

    /** Decodes the QR code of the payment part (77 mm square, 50 mm from the left, 194 mm from the top). */
    private fun decodeQr(doc: PDDocument, pageIndex: Int): String {
        // At 300 dpi one millimetre is about 11.81 pixels, so the 77 mm square starts at pixel
        // (590, 2291) and is 909 pixels wide and high.
        val dpmm = 300 / 25.4
        val image = PDFRenderer(doc).renderImageWithDPI(pageIndex, 300f, ImageType.GRAY)
            .getSubimage((50 * dpmm).toInt(), (194 * dpmm).toInt(), (77 * dpmm).toInt(), (77 * dpmm).toInt())
        return QrDecode.fromImage(image)
    }

    /**
     * PDFTextStripper counts pages from 1, while decodeQr takes a 0-based page index.
     */
    private fun pageText(doc: PDDocument, page: Int) =
        PDFTextStripper().apply { startPage = page; endPage = page }.getText(doc).trim()

    @Test
    fun droppedEsrDocumentGetsAQrPaymentPartOnTheSlipPage() {
        Fx.useTemporaryHome()
        val work = Files.createTempDirectory("esr").toFile()
        // Output goes into work/out and no PDF viewer is opened, so the saved path can be read
        // from the log and the output files counted at the end.
        UserSettingsStore.globalUserSettings = UserSettingsStore.globalUserSettings.clone().apply {
            isOpenPdf = false
            isDefineStoreLocation = true
            storeLocation = File(work, "out").path
        }
        CreditorDataListStore.upsertCreditorData(account("CH4431999123000889012"))
        val input = File(work, "esr.pdf")
        // Page 1 is the slip. Page 2 has plain text and no slip, and the conversion must report it
        // as not converted while keeping it in the output.
        writePdf(input, esrSlip("123 45"), listOf(Triple(20f, 40f, "Seite ohne Einzahlungsschein")))

        // A single account with a QR-IBAN opens the ESR screen.
        thread(isDaemon = true) { main(arrayOf()) }
        // main runs on a daemon thread so it cannot keep the test JVM alive. The primary stage may
        // not be set yet, so runCatching treats a failure as not showing.
        Thread.sleep(1000)
        Fx.waitFor { runCatching { ProQrInstance.primaryStage.isShowing }.getOrDefault(false) }
        dropOnScreen(input)

        // The saved-result message formatted with an empty argument gives its fixed part; the
        // output path is whatever follows it in the log.
        val savedAt = I18n.getString("wrd_saved_result_at").formatMsg("")
        Fx.waitFor { logText().contains(savedAt) }
        val log = Fx.run { logText() }
        // The expected line for page 2 pairs the page number with the no-values-detected reason.
        val page2 = I18n.getString("esw_page_not_converted").formatMsg(2, I18n.getString("esw_no_values_detected"))
        assertTrue(log.contains(page2), log)
        val output = File(log.substringAfter(savedAt).trim())
        PDDocument.load(output).use { doc ->
            assertEquals(2, doc.numberOfPages)
            // Reference and amount come from the slip's code line and the IBAN from the account;
            // the slip's "123 45" comes back as 123.45.
            val bill = SqrPaymentData.fromSwissQrCodeText(decodeQr(doc, 0))!!
            assertEquals("CH4431999123000889012", bill.creditorIban)
            assertEquals(SqrPaymentData.REF_TYPE_QRR, bill.referenceType)
            assertEquals("210000000003139471430009017", bill.reference)
            assertEquals("123.45", bill.valueAmount)
            assertEquals("Pia-Maria Rutschmann-Schnyder", bill.debtorAddress.name)
            // Page 2 of the output keeps the text of the input's second page.
            assertEquals("Seite ohne Einzahlungsschein", pageText(doc, 2))
        }

        // An account without a QR-IBAN is refused with a message, and nothing is converted.
        val plain = account("CH9300762011623852957")
        Fx.run { CreditorDataListStore.upsertCreditorData(plain) }
        // Once the new account is stored, the screen's account combo box offers two items; the
        // wait for that comes before the plain account is chosen.
        Fx.waitFor { nodes().filterIsInstance<ComboBox<*>>().any { it.items.size == 2 } }
        Fx.run {
            nodes().filterIsInstance<ComboBox<CreditorData>>().single { it.items.size == 2 }.value = plain
        }
        // The refusal text names the IBAN in spaced form together with the bank's display name.
        val refusal = MessageFormat.format(I18n.getString("valid_qr_iban"), plain.iban.toIbanWithSpaces(), plain.bankDisplayName)
        assertTrue(Fx.run { nodes().filterIsInstance<Text>().any { it.text == refusal } })
        val logBefore = Fx.run { logText() }
        dropOnScreen(input)
        // A refused drop leaves nothing to wait for, hence the fixed pause. The log must then be
        // unchanged, and the out folder must still hold only the first conversion's file.
        Thread.sleep(1000)
        assertEquals(logBefore, Fx.run { logText() })
        assertEquals(1, File(work, "out").walk().count { it.isFile })
    }
}
