/*
 * Drives the payment-slip edit panel through its JavaFX widgets and checks the files it writes by
 * decoding their QR codes. The companion sets up the whole class once: it uses a temporary home,
 * stores two creditor accounts, points the output settings at a temporary folder and shows the
 * panel on one stage. So every test shares one stage, one output folder and one settings object,
 * and emptyOutput clears that folder before each test. The helpers only see widgets whose whole
 * parent chain is visible, and each widget access runs inside Fx.run.
 */
package li.netcat.proqr.pslip

import java.io.File
import java.nio.file.Files
import javafx.scene.Node
import javafx.scene.Scene
import javafx.scene.control.Button
import javafx.scene.control.ComboBox
import javafx.scene.control.TextArea
import javafx.scene.control.TextField
import javafx.scene.text.Text
import javafx.stage.Stage
import javafx.stage.Window
import li.netcat.proqr.app.ProQrInstance
import li.netcat.proqr.creditor.CreditorData
import li.netcat.proqr.creditor.CreditorDataListStore
import li.netcat.proqr.rendering.PslipPdfRenderer
import li.netcat.proqr.settings.UserSettingsStore
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.LicenseRequiredException
import li.netcat.swissqr.PaymentPartLayoutParameter
import li.netcat.swissqrmodel.SqrAddress
import li.netcat.swissqrmodel.SqrCurrency
import li.netcat.swissqrmodel.SqrPaymentData
import li.netcat.testutil.Fx
import li.netcat.testutil.QrDecode
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

class PslipEditPanelTest {

    companion object {
        private lateinit var out: File
        private lateinit var stage: Stage

        /**
         * Every account gets CHF and the same address, so accounts built here differ only in id,
         * IBAN and name.
         */
        private fun creditor(id: String, iban: String, name: String) = CreditorData(id, iban, SqrCurrency.CHF, SqrAddress().apply {
            this.name = name
            streetNameOrLine1 = "Bahnhofstrasse"
            buildingNumberOrLine2 = "1"
            postCode = "8001"
            townName = "Zürich"
            countryCode = "CH"
        })

        /**
         * The first account has a plain IBAN and the second a QR-IBAN; tests pick them by id, and
         * the account type decides whether the panel shows a purpose or a reference field.
         */
        private val ibanAccount = creditor("iban", "CH9300762011623852957", "Muster AG")
        private val qrIbanAccount = creditor("qr", "CH4431999123000889012", "Robert Schneider AG")

        @BeforeAll
        @JvmStatic
        fun startPanel() {
            Fx.useTemporaryHome()
            Fx.startToolkit()
            // This folder is the store location set below; written() reads it and emptyOutput
            // clears it.
            out = Files.createTempDirectory("bills").toFile()
            CreditorDataListStore.upsertCreditorData(ibanAccount)
            CreditorDataListStore.upsertCreditorData(qrIbanAccount)
            // File > Settings > output: a store location, PDF and PNG, nothing opened. As the
            // settings dialog does, the stored settings are read before they are replaced.
            UserSettingsStore.globalUserSettings = UserSettingsStore.globalUserSettings.clone().apply {
                isDefineStoreLocation = true
                storeLocation = out.path
                isCreatePng = true
                isOpenPdf = false
                isAutoReference = true
            }
            Fx.run {
                stage = Stage()
                stage.scene = Scene(PslipEditPanel {}.widget)
                stage.show()
                // The shown stage is also set as ProQrInstance.primaryStage; the panel's callback
                // is left empty.
                ProQrInstance.primaryStage = stage
            }
        }
    }

    /**
     * A node counts as shown only if it and every ancestor up to the root are visible, so a
     * visible field inside a hidden box is left out.
     */
    private fun Node.shown() = generateSequence(this) { it.parent }.all { it.isVisible }

    /**
     * Searches the whole scene, and the order follows lookupAll's walk of the tree; fields() and
     * the first() calls below rely on that order.
     */
    private inline fun <reified T : Node> shown(): List<T> =
        stage.scene.root.lookupAll("*").filterIsInstance<T>().filter { it.shown() }

    /** The shown text fields, top down: purpose or reference, then amount. */
    private fun fields() = shown<TextField>()

    /**
     * Picks the account in the first shown combo box by id rather than by object, then fires the
     * reset button, both in one FX call.
     */
    private fun choose(account: CreditorData) = Fx.run {
        @Suppress("UNCHECKED_CAST")
        val combo = shown<ComboBox<*>>().first() as ComboBox<CreditorData>
        combo.value = combo.items.first { it.id == account.id }
        click("wrd_reset")
    }

    /**
     * Matches the button by its translated label, so it follows the current language; first()
     * throws when no shown button has that text.
     */
    private fun click(key: String) = shown<Button>().first { it.text == I18n.getString(key) }.fire()

    private fun create() = Fx.run { click("wrd_create_qr_bill") }

    /**
     * Sorting by extension puts pdf before png, the order the first test expects.
     */
    private fun written() = out.walk().filter { it.isFile }.sortedBy { it.extension }.toList()

    @BeforeEach
    fun emptyOutput() {
        // Deletes everything inside the folder but keeps the folder itself, which the settings
        // still point at.
        out.listFiles()!!.forEach { it.deleteRecursively() }
    }

    @Test
    fun ibanBillWithAmountDebtorAndMessageAsPdfAndPng() {
        choose(ibanAccount)
        Fx.run {
            // The purpose goes in the first field; the amount is typed with an apostrophe for
            // grouping and the code carries it as 1250.50.
            fields()[0].text = "Rechnung 2026-17"
            fields()[1].text = "1'250.50"
            // The last digit of the post code is typed: the town and the country follow.
            shown<TextArea>().single().text = "Hans Meier\nGartenweg 5\n301"
            shown<TextArea>().single().appendText("1")
        }
        create()

        val files = written()
        assertEquals(listOf("pdf", "png"), files.map { it.extension })
        for (file in files) {
            // In the split code text, index 3 holds the IBAN, indexes 18 to 27 hold the amount,
            // currency, debtor address type S, the debtor fields and reference type NON, and index
            // 29 holds the message.
            val code = QrDecode.fromFile(file).split("\n")
            assertEquals("CH9300762011623852957", code[3])
            assertEquals(listOf("1250.50", "CHF", "S", "Hans Meier", "Gartenweg", "5", "3011", "Bern", "CH", "NON"), code.subList(18, 28))
            assertEquals("Rechnung 2026-17", code[29])
        }
        // The form is empty for the next bill.
        assertEquals("", Fx.run { fields()[0].text })
    }

    @Test
    fun qrIbanBillWithoutAmountAndDebtorOffersTheNextReference() {
        choose(qrIbanAccount)
        // With the QR-IBAN account, the first shown field is the reference.
        Fx.run { fields()[0].text = "21 00000 00003 13947 14300 09017" }
        create()

        val code = QrDecode.fromFile(written().first { it.extension == "pdf" }).split("\n")
        assertEquals("CH4431999123000889012", code[3])
        // No amount and an empty debtor.
        assertEquals(listOf("", "CHF", "", "", "", "", "", "", "", "QRR", "210000000003139471430009017"), code.subList(18, 29))
        // With isAutoReference set in startPanel, the field then offers the next number: body
        // ...0901 with check digit 7 becomes ...0902 with check digit 5.
        assertEquals("21 00000 00003 13947 14300 09025", Fx.run { fields()[0].text })
    }

    @Test
    fun emptyMandatoryAmountIsMarkedAtTheFieldAndNoFileIsWritten() {
        // This changes the shared settings object; the finally block restores it so later tests
        // see an optional amount.
        UserSettingsStore.globalUserSettings.isAmountMandatory = true
        try {
            choose(ibanAccount)
            create()
            // The error text is looked for only under the amount field's parent, so a message
            // elsewhere on the form would not count.
            val amountWidget = Fx.run { fields()[1].parent }
            assertTrue(Fx.run {
                amountWidget.lookupAll("*").filterIsInstance<Text>().any { it.shown() && it.text == I18n.getString("valid_value_required") }
            })
            assertEquals(listOf<File>(), written())
        } finally {
            UserSettingsStore.globalUserSettings.isAmountMandatory = false
        }
    }

    @Test
    fun printingOnAnExistingPdfWithoutLicenceOpensTheLicenceDialogAndWritesNothing() {
        // A blank one-page PDF is the invoice the slip would be printed onto.
        val invoice = File.createTempFile("invoice", ".pdf")
        PDDocument().use {
            it.addPage(PDPage())
            it.save(invoice)
        }
        val paymentData = SqrPaymentData().also { ibanAccount.storeTo(it) }
        // The renderer is called directly, not through the panel; it must refuse before writing
        // anything to the output folder.
        val renderer = PslipPdfRenderer(UserSettingsStore.globalUserSettings)
        renderer.billSourcePdf = invoice

        val refused = assertThrows(LicenseRequiredException::class.java) {
            renderer.createPdf(paymentData, PaymentPartLayoutParameter())
        }
        assertEquals(listOf<File>(), written())

        // The panel hands every failure of the renderers to the program's error handler.
        Fx.run { ProQrInstance.onException(I18n.getString("wrd_unexpected_error"), refused) }
        // The licence dialog is found among all open windows by its translated title.
        assertTrue(Fx.run {
            Window.getWindows().any { it is Stage && it.isShowing && it.title == I18n.getString("wrd_license_required") }
        })
    }
}
