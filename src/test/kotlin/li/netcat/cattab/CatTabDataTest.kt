/*
 * Checks that CatTabData.load turns CSV, xlsx and JSON files into column names and string rows
 * without logging any error. It also checks that CSV written through setRecords and toCsvContent
 * is read back unchanged by readCsvContent. Each test writes its input into a JUnit temporary
 * folder and compares the result with assertArrayEquals or with lists, because arrays only compare
 * element by element that way.
 */
package li.netcat.cattab

import java.io.File
import java.nio.charset.Charset
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class CatTabDataTest {

    @TempDir
    lateinit var dir: File

    /**
     * Every file load goes through this helper, so any error in the progress logger fails the
     * test.
     */
    private fun load(file: File) = CatTabData().apply {
        load(file)
        assertFalse(progressLogger.hasErrors())
    }

    @Test
    fun `a CSV file is read with guessed encoding and separator, quoted fields kept whole`() {
        val file = File(dir, "bills.csv")
        // The test never names the ISO-8859-1 encoding, the ';' separator or the CRLF line ends,
        // so the reader has to find them; the ü shows whether the encoding was guessed right. The
        // second record doubles its quotes to escape them and holds a bare line feed inside a
        // quoted field.
        file.writeText(
            "Name;Betrag;Bemerkung\r\n" +
                "Müller;1'234.50;\"Miete; Juni\"\r\n" +
                "\"Meier \"\"AG\"\"\";12.00;\"zwei\nZeilen\"\r\n",
            Charsets.ISO_8859_1
        )

        val data = load(file)

        assertArrayEquals(arrayOf("Name", "Betrag", "Bemerkung"), data.columnNames)
        // The header is not a row, and the line feed inside quotes does not start a new record, so
        // the three records give two rows.
        assertEquals(2, data.rowCount)
        assertArrayEquals(arrayOf("Müller", "1'234.50", "Miete; Juni"), data.getRowAt(0))
        // The doubled quotes come back as single ones, and the quoted line feed stays inside the
        // field.
        assertArrayEquals(arrayOf("Meier \"AG\"", "12.00", "zwei\nZeilen"), data.getRowAt(1))
    }

    @Test
    fun `an xlsx file is read from its first sheet, empty rows dropped`() {
        val file = File(dir, "bills.xlsx")
        XSSFWorkbook().use { workbook ->
            val sheet = workbook.createSheet()
            sheet.createRow(0).apply { createCell(0).setCellValue("Name"); createCell(1).setCellValue("Betrag") }
            sheet.createRow(1).apply { createCell(0).setCellValue("Müller"); createCell(1).setCellValue(1234.5) }
            // Row 2 holds only a blank and row 3 is never created; neither appears in the result,
            // so the Meier row directly follows the Müller row.
            sheet.createRow(2).createCell(0).setCellValue(" ")
            sheet.createRow(4).apply { createCell(0).setCellValue("Meier") }
            file.outputStream().use { workbook.write(it) }
        }

        val data = load(file)

        assertArrayEquals(arrayOf("Name", "Betrag"), data.columnNames)
        // The numeric cell 1234.5 comes back as the text "1234.5", and the missing second cell of
        // the Meier row comes back as "".
        assertEquals(listOf(listOf("Müller", "1234.5"), listOf("Meier", "")), data.rows.map { it.toList() })
    }

    @Test
    fun `a JSON file gives its columns in file order and numbers as written`() {
        val file = File(dir, "bills.json")
        // Keys inside the bills array get the prefix "bills.", and the top-level zfirma value is
        // repeated on every row. paid exists only in the second element, and the first row gets ""
        // for it.
        file.writeText(
            """{"zfirma":"Netz AG","bills":[{"name":"A","ref":210000000003139471430009017,"amount":12.50},
              |{"name":"B","paid":true}]}""".trimMargin()
        )

        val data = load(file)

        assertArrayEquals(arrayOf("bills.name", "bills.ref", "bills.amount", "zfirma", "bills.paid"), data.columnNames)
        // The 27-digit ref and 12.50 keep their written digits; a double can hold neither the 27
        // digits exactly nor the trailing zero.
        assertArrayEquals(arrayOf("A", "210000000003139471430009017", "12.50", "Netz AG", ""), data.getRowAt(0))
        assertArrayEquals(arrayOf("B", "", "", "Netz AG", "true"), data.getRowAt(1))
    }

    /**
     * Builds a StorableToRow whose storeToRow returns the given values, in the given order, as one
     * row.
     */
    private fun row(vararg values: String) = object : StorableToRow {
        override fun storeToRow() = arrayOf(*values)
    }

    @Test
    fun `the app's own CSV content reads back what it wrote`() {
        val written = CatTabData().apply {
            charSet = Charset.forName("ISO-8859-1")
            separatorChar = ';'
            // The values hold the separator, a double quote, an apostrophe and an ö that
            // ISO-8859-1 can encode, so the round trip covers quoting as well as encoding.
            setRecords(arrayOf("file", "note"), listOf(row("a;b.pdf", "it's \"done\""), row("ö.pdf", "")))
        }

        val read = CatTabData().apply {
            charSet = written.charSet
            separatorChar = written.separatorChar
            // The reader is given the writer's charset and separator instead of guessing them, so
            // this test only checks the content format.
            readCsvContent(written.toCsvContent())
        }

        assertArrayEquals(written.columnNames, read.columnNames)
        assertEquals(written.rows.map { it.toList() }, read.rows.map { it.toList() })
    }
}
