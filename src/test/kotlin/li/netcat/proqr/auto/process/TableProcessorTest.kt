/*
 * Runs TableProcessor on CSV and Excel tables written to temporary folders and checks the bills it
 * writes by decoding their QR codes. It also tests the appliers that fill payment data from a
 * single row. The settings take the creditor IBAN, amount, message and payer from the table's
 * columns through placeholders, and use a fixed creditor name and address. process captures the
 * result passed to the finish callback, which is a list of written files or null, together with
 * the log text.
 */
package li.netcat.proqr.auto.process

import java.io.File
import java.nio.file.Files
import li.netcat.catbase.formatMsg
import li.netcat.catbase.log.BufferedProgressLogger
import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.auto.process.apply.CustomCreditorSqrDataApplier
import li.netcat.proqr.auto.process.apply.GeneralSqrDataApplier
import li.netcat.proqr.auto.process.apply.RegisteredCreditorSqrDataApplier
import li.netcat.proqr.creditor.CreditorData
import li.netcat.proqr.creditor.CreditorDataListStore
import li.netcat.proqr.util.I18n
import li.netcat.swissqrmodel.SqrAddress
import li.netcat.swissqrmodel.SqrCurrency
import li.netcat.swissqrmodel.SqrPaymentData
import li.netcat.testutil.Fx
import li.netcat.testutil.QrDecode
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.apache.pdfbox.pdmodel.PDDocument
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

class TableProcessorTest {

    companion object {
        @JvmStatic
        @BeforeAll
        fun useTemporaryHome() {
            Fx.useTemporaryHome()
        }
    }

    /**
     * The column names that the placeholders in settings() refer to; IBAN is last, so take(5)
     * drops just that column.
     */
    private val header = listOf("Name", "Adresse", "Ort", "Betrag", "Mitteilung", "IBAN")
    /**
     * Three rows whose amounts are written in three ways: with decimals, as a whole number and
     * with an apostrophe as thousands mark; all three pay to the same IBAN.
     */
    private val debtors = listOf(
        listOf("Anna Meier", "Seestrasse 5", "8002 Zürich", "120.50", "Rechnung 1001", "CH9300762011623852957"),
        listOf("Beat Keller", "Dorfweg 12", "3000 Bern", "75", "Rechnung 1002", "CH9300762011623852957"),
        listOf("Carla Rossi", "Via Lago 3", "6900 Lugano", "1'250.00", "Rechnung 1003", "CH9300762011623852957")
    )

    /**
     * Created once per test instance, and JUnit makes a new instance for each test, so each test
     * writes into a new folder.
     */
    private val folder = Files.createTempDirectory("tables").toFile()

    /**
     * Writes the header and the rows as semicolon-separated lines, with no line ending after the
     * last row.
     */
    private fun csv(name: String, rows: List<List<String>>) =
        File(folder, name).apply { writeText((listOf(header) + rows).joinToString("\n") { it.joinToString(";") }) }

    /** A configuration as the wizard makes it: creditor, amount and payer from the table's columns. */
    private fun settings() = AutoSettings().apply {
        sourceType = "drop"
        isUseCreditorFromTable = true
        credIban = "%IBAN%"
        credName = "Verein Test"
        credAddr = "Hauptgasse 1"
        credTown = "3000 Bern"
        credCountry = "CH"
        purpose = "%Mitteilung%"
        amount = "%Betrag%"
        debtor = "%Name%\n%Adresse%\n%Ort%"
        // Each call gets a new output folder, so the count of written files starts at zero.
        storeLocation = Files.createTempDirectory("bills").toFile().path
    }

    /** Runs the processor as TableProcessingWidget does; returns the finish result and the log. */
    private fun process(settings: AutoSettings, file: File): Pair<Any?, String> {
        val processor = TableProcessor(settings, file)
        var result: Any? = null
        // The result is read right after run returns, so the test relies on run calling back
        // before it returns.
        processor.bufferedLogger.finishCallback = { result = it }
        processor.run()
        return result to processor.bufferedLogger.getLog()
    }

    /**
     * Decodes the QR code on the given page of a PDF and splits its payload into lines indexed
     * from 0.
     */
    private fun qrLines(file: File, page: Int = 0) = QrDecode.fromFile(file, page).lines()

    @Test
    fun aCsvTableGivesOneBillPerRowWithTheRowsData() {
        val (result, log) = process(settings(), csv("debtors.csv", debtors))

        val bills = result as List<*>
        // The log is the failure message, so a wrong count shows what the processor reported.
        assertEquals(3, bills.size, log)
        // Amounts come out with two decimals and no thousands mark: 1'250.00 becomes 1250.00, and
        // 75 becomes 75.00.
        bills.zip(listOf("120.50", "75.00", "1250.00")).forEachIndexed { i, (bill, amount) ->
            val code = qrLines(bill as File)
            // In the QR payload, index 3 holds the creditor IBAN, 18 the amount, 21 the payer's
            // name and 29 the message.
            assertEquals("CH9300762011623852957", code[3])
            assertEquals(amount, code[18])
            assertEquals(debtors[i][0], code[21])
            assertEquals(debtors[i][4], code[29])
        }
    }

    @Test
    fun anExcelTableGivesOneFileWithAllBillsWhenTheConfigurationSaysSo() {
        val file = File(folder, "debtors.xlsx")
        XSSFWorkbook().use { book ->
            val sheet = book.createSheet()
            (listOf(header) + debtors).forEachIndexed { r, values ->
                val row = sheet.createRow(r)
                values.forEachIndexed { c, value ->
                    // amounts as numbers, as a spreadsheet holds them
                    if (r > 0 && c == 3) row.createCell(c).setCellValue(value.replace("'", "").toDouble())
                    else row.createCell(c).setCellValue(value)
                }
            }
            file.outputStream().use { book.write(it) }
        }
        // ALL_ON_NEW puts every row into one new document, and isKeepOriginalFileName names it
        // after the table, hence debtors.pdf.
        val settings = settings().apply { docCreation = AutoSettings.ALL_ON_NEW; isKeepOriginalFileName = true }

        val (result, log) = process(settings, file)

        val bill = (result as List<*>).single() as File
        assertEquals("debtors.pdf", bill.name)
        // One page per row, each page with its own QR code.
        assertEquals(3, PDDocument.load(bill).use { it.numberOfPages }, log)
        listOf("120.50", "75.00", "1250.00").forEachIndexed { page, amount ->
            val code = qrLines(bill, page)
            assertEquals(amount, code[18])
            assertEquals(debtors[page][0], code[21])
        }
    }

    @Test
    fun rowsWithABadIbanOrAmountAreRefusedWithTheirNumbersAndNoBillIsWritten() {
        val settings = settings()
        // Row 1 stays valid, row 2 gets an IBAN whose last digit differs from the valid one, and
        // row 3 gets the amount 12x.00.
        val rows = listOf(
            debtors[0],
            debtors[1].take(5) + "CH93 0076 2011 6238 5295 8",
            debtors[2].take(3) + listOf("12x.00") + debtors[2].drop(4)
        )

        val (result, log) = process(settings, csv("bad.csv", rows))

        // A bad row stops the whole table: there is no result and no file, even for the valid
        // first row.
        assertNull(result)
        // The message is formatted with the row number and an empty detail, and the test relies on
        // that text being contained in the logged line.
        assertFalse(log.contains(I18n.getString("err_record_validation").formatMsg(1, "")), log)
        assertTrue(log.contains(I18n.getString("err_record_validation").formatMsg(2, "")), log)
        assertTrue(log.contains(I18n.getString("err_record_validation").formatMsg(3, "")), log)
        assertEquals(0, File(settings.storeLocation).list()!!.size)
    }

    @Test
    fun eachRowTakesTheQrReferenceOrTheMessageItsIbanAsksFor() {
        // An extra Referenz column, which the settings read the QR reference from.
        val header2 = header + "Referenz"
        val file = File(folder, "mixed.csv").apply {
            writeText(listOf(
                header2,
                debtors[0].dropLast(1) + listOf("CH44 3199 9123 0008 8901 2", "21 00000 00003 13947 14300 09017"),
                debtors[1] + ""
            ).joinToString("\n") { it.joinToString(";") })
        }

        val (result, log) = process(settings().apply { qrReference = "%Referenz%" }, file)

        val (qrBill, bill) = (result as List<*>).map { qrLines(it as File) }
        // Indexes 27 to 29 hold the reference type, the reference and the message. The QR-IBAN row
        // gets QRR, the reference without spaces and an empty message, although its Mitteilung
        // cell holds text.
        assertEquals(listOf("QRR", "210000000003139471430009017", ""), qrBill.subList(27, 30), log)
        assertEquals(listOf("NON", "", "Rechnung 1002"), bill.subList(27, 30))
    }

    @Test
    fun theCreditorComesFromTheRegisteredAccountOrFromTheColumns() {
        CreditorDataListStore.upsertCreditorData(
            CreditorData("acc", "CH4431999123000889012", SqrCurrency.EUR, SqrAddress().apply { name = "Muster AG" })
        )
        // creditorId names the account stored above; the same settings are then given to both
        // appliers.
        val settings = settings().apply { creditorId = "acc" }
        val headers = header.toTypedArray()
        val row = debtors[0].toTypedArray()
        val logger = BufferedProgressLogger()

        val fromAccount = SqrPaymentData()
        // The account applier takes the IBAN and currency from the stored account, EUR here,
        // rather than from the row; with that IBAN the reference type becomes QRR.
        RegisteredCreditorSqrDataApplier(settings, headers, true, logger).applyRow(row, 1, fromAccount)
        assertEquals("CH4431999123000889012", fromAccount.creditorIban)
        assertEquals(SqrPaymentData.REF_TYPE_QRR, fromAccount.referenceType)
        assertEquals(SqrCurrency.EUR, fromAccount.valueCurrency)

        val fromColumns = SqrPaymentData()
        // The column applier takes the IBAN from the row, the name from the fixed setting and the
        // post code from the front of the town setting.
        CustomCreditorSqrDataApplier(settings, headers, true, logger).applyRow(row, 1, fromColumns)
        assertEquals("CH9300762011623852957", fromColumns.creditorIban)
        assertEquals(SqrPaymentData.REF_TYPE_NONE, fromColumns.referenceType)
        assertEquals("Verein Test", fromColumns.creditorAddress.name)
        assertEquals("3000", fromColumns.creditorAddress.postCode)
        assertFalse(logger.hasErrors(), logger.getLog())

        settings.creditorId = "gone"
        // Constructing the applier for an unknown account is already enough to log the
        // missing-beneficiary error.
        RegisteredCreditorSqrDataApplier(settings, headers, true, logger)
        assertTrue(logger.getLog().contains(I18n.getString("err_no_beneficiary")))
    }

    @Test
    fun amountsAreReadInTheUsualWritings() {
        val settings = settings()
        val applier = GeneralSqrDataApplier(settings, header.toTypedArray(), true, BufferedProgressLogger())
        // Each written amount paired with the value it must give; an empty cell gives an empty
        // amount.
        mapOf("1'250.00" to "1250.00", "12,50" to "12.50", "75" to "75.00", "12.-" to "12.00", " 3.5 " to "3.50", "" to "")
            .forEach { (written, amount) ->
                val spd = SqrPaymentData()
                // Only the fourth cell, under Betrag, matters to this check.
                applier.applyRow(arrayOf("Anna Meier", "Seestrasse 5", "8002 Zürich", written, "", ""), 1, spd)
                assertEquals(amount, spd.valueAmount, written)
            }
    }
}
