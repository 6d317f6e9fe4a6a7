/*
 * Holds a table as trimmed column names plus string rows, filled from a file picked by extension,
 * from CSV bytes, or from record objects, and written back out as CSV. load first clears the
 * table, then hands the file to a parser or the Excel factory and passes the raw rows to loadRows
 * or loadSheet. Those take the first row as the header and pad or cut every later row to the
 * header's width. An unreadable file, an unknown extension or an empty source is logged through
 * progressLogger rather than thrown. charSet and separatorChar are read at load or store time, so
 * set them before calling.
 */
package li.netcat.cattab

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.OutputStream
import java.nio.charset.Charset
import java.text.MessageFormat
import java.util.Locale
import li.netcat.catbase.log.DefaultProgressLogger
import li.netcat.catbase.log.ProgressLogger
import li.netcat.cattab.internal.CatTabFactoryManager
import li.netcat.cattab.internal.I18nTab
import li.netcat.cattab.internal.csv.CsvParser
import li.netcat.cattab.internal.csv.CsvWriter
import li.netcat.cattab.internal.json.JsonParser
import li.netcat.cattab.internal.kvt.KvtParser

class CatTabData {

    companion object {
        const val FORMAT_CSV = "csv"
    }

    /**
     * Set by load: true for csv, xls and xlsx, false for txt and json; left unchanged for
     * unreadable files and unknown extensions.
     */
    var isTableSource : Boolean = true
        private set

    /**
     * Passed as is to the CSV and text parsers; when writing, null falls back to ';' and to UTF-8.
     */
    var separatorChar: Char? = null
    var charSet: Charset? = null

    /**
     * Holds data rows only, never the header; after a file load each row has exactly
     * columnNames.size cells.
     */
    val rows = mutableListOf<Array<String>>()
    var columnNames = arrayOf<String>()

    var progressLogger: ProgressLogger = DefaultProgressLogger()

    val rowCount: Int get() = rows.size


    private fun reset() {
        rows.clear()
        columnNames = arrayOf()
    }

    fun load(file: File) {
        reset()
        // Lowercasing makes the extension check case-insensitive, so "Data.XLSX" matches ".xlsx".
        val name = file.name.lowercase(Locale.getDefault())
        if (!file.canRead()) {
            val msg = MessageFormat.format(I18nTab.getString("exc_can_not_read_table_file"), file.name)
            progressLogger.log(msg, true)
            return
        }
        when {
            name.endsWith(".csv") -> {
                isTableSource = true
                readCsvInputFile(file)
            }
            name.endsWith(".xlsx") -> {
                isTableSource = true
                readExcelInputFile(file)
            }
            name.endsWith(".xls") -> {
                isTableSource = true
                readExcelInputFile(file)
            }
            name.endsWith(".txt") -> {
                isTableSource = false
                readTextInputFile(file)
            }
            name.endsWith(".json") -> {
                isTableSource = false
                readJsonInputFile(file)
            }
            else -> {
                progressLogger.log(I18nTab.getString("wrd_only_csv_xlsx_txt_supported"), true)
            }
        }
    }

    /**
     * Returns the whole table, header line first, as CSV bytes using the current charSet and
     * separatorChar.
     */
    fun toCsvContent() : ByteArray {
        ByteArrayOutputStream().use { outputStream ->
            store(outputStream, FORMAT_CSV)
            return outputStream.toByteArray()
        }
    }
    
    fun store(outputStream: OutputStream, format: String) {
        when (format) {
            FORMAT_CSV -> {
                writeToCsv(outputStream)
            }
            else -> {
                // FORMAT_CSV is the only accepted format; any other string throws.
                throw IllegalArgumentException("Unsupported format $format")
            }
        }
    }
    
    private fun writeToCsv(outputStream: OutputStream) {
        val w = CsvWriter(outputStream, charSet ?: Charsets.UTF_8)
        w.separatorChar = separatorChar ?: ';'
        val content : MutableList<Array<String>> = mutableListOf()
        // The header is written as the first record, so reading the output back through loadRows
        // recovers columnNames.
        content.add(columnNames)
        content.addAll(rows)
        w.write(content)
    }
    
    private fun readJsonInputFile(inputFile: File) {
        val p = JsonParser()
        p.progressLogger = progressLogger
        val data = p.readFile(inputFile)
        loadRows(data)
    }

    private fun readTextInputFile(inputFile: File) {
        val p = KvtParser()
        // The error state is captured first, so the format hint is logged only when this parse
        // produced the first error.
        val hadErrorsBefore = progressLogger.hasErrors()
        p.progressLogger = progressLogger
        p.charSet = charSet
        val data = p.readFile(inputFile)
        loadRows(data)
        if (!hadErrorsBefore && progressLogger.hasErrors()) {
            progressLogger.log(I18nTab.getString("sen_text_format"), false)
        }
    }

    private fun readCsvInputFile(inputFile: File) {
        val p = CsvParser()
        p.charSet = charSet
        p.separatorChar = separatorChar
        val data = p.readFile(inputFile)
        loadRows(data)
    }

    /**
     * Parses CSV bytes the same way as a .csv file, but without reset: columnNames is replaced and
     * new rows are appended to any rows already held.
     */
    fun readCsvContent(content: ByteArray) {
        val p = CsvParser()
        p.charSet = charSet
        p.separatorChar = separatorChar
        val data = p.readData(content)
        loadRows(data)
    }

    /**
     * Creates one object per row and fills it via loadFromRow with the current header; an empty
     * table gives an empty list.
     */
    fun <T : LoadableFromRow> asRecords(constructor: () -> T) : List<T> {
        val result = mutableListOf<T>()
        val header = columnNames
        for (r in rows) {
            val row = constructor()
            row.loadFromRow(header, r)
            result.add(row)
        }
        return result
    }
    
    /**
     * Replaces the header and all rows; the cells from storeToRow are stored without trimming or
     * width checks.
     */
    fun setRecords(headerNames: Array<String>, records: List<StorableToRow>) {
        rows.clear()
        columnNames = headerNames
        for (r in records) {
            val row = r.storeToRow()
            rows.add(row)
        }
    }

    /**
     * Empty input logs an error and leaves the table unchanged; otherwise row 0 becomes the
     * trimmed header and sets the width of every row after it. Example: header [" a","b "] and row
     * [" x "] give columns ["a","b"] and row ["x",""], while a three-cell row loses its third
     * cell.
     */
    private fun loadRows(untrimmedRows: List<Array<String>>) {
        if (untrimmedRows.isEmpty()) {
            progressLogger.log(I18nTab.getString("exc_no_records_found"), true)
            return
        }
        val untrimmedHeader = untrimmedRows[0]
        val numColumns = untrimmedHeader.size
        columnNames = Array(numColumns) { i -> untrimmedHeader[i].trim() }
        val numRows = untrimmedRows.size 
        // Starts at 1 because row 0 is the header.
        for (rowNumber in 1..<numRows) {
            val untrimmedRow = untrimmedRows[rowNumber]
            val row = Array(numColumns) { i -> if (i < untrimmedRow.size) untrimmedRow[i].trim() else "" }
            rows.add(row)
        }
    }

    private fun readExcelInputFile(inputFile: File) {
        val excelFactory = CatTabFactoryManager.excelFactory
        // Both the stream and the sheet are closed once loadSheet returns or throws.
        FileInputStream(inputFile).use { excelFactory.loadTableDocument(it).use { loadSheet(it) } }
    }

    /**
     * Works like loadRows, but skips null rows and rows whose cells are all empty after trimming.
     */
    private fun loadSheet(sheet: CatTabSheet) {
        val rowCount = sheet.rowCount
        if (rowCount == 0) {
            progressLogger.log(I18nTab.getString("exc_no_records_found"), true)
            return
        }
        
        // A null first row ends the load with only an error logged, so no columns or rows are set.
        val headerRow = sheet.getRowAt(0) ?: run {
            progressLogger.log(I18nTab.getString("exc_no_header_found"), true)
            return
        }
        val columnCount = headerRow.columnCount
        columnNames = Array(columnCount) { headerRow.getValueAt(it).trim() }
        for (rowNumber in 1..<rowCount) {
            val untrimmedRow = sheet.getRowAt(rowNumber) ?: continue
            val row = Array(columnCount) { i -> if (i < untrimmedRow.columnCount) untrimmedRow.getValueAt(i).trim() else "" }
            if (hasData(row)) {
                rows.add(row)
            }
        }
    }

    /**
     * Returns true at the first non-empty cell; an empty array gives false.
     */
    private fun hasData(row: Array<String>): Boolean {
        for (v in row) {
            if (v.isNotEmpty()) return true
        }
        return false
    }

    /**
     * The index counts data rows only, so 0 is the first row after the header; an index out of
     * range throws.
     */
    fun getRowAt(index: Int) : Array<String> = rows[index]

    /**
     * Wraps each column name in percent signs, one name per line: ["Name","City"] gives
     * "%Name%\n%City%", and no columns give "".
     */
    fun fieldsAsVerticalList(): String {
        val sb = StringBuffer()
        for (c in columnNames) {
            if (sb.isNotEmpty()) sb.append('\n')
            sb.append('%').append(c).append('%')
        }
        return sb.toString()
    }

}
