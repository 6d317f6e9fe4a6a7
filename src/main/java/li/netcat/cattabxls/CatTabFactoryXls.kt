package li.netcat.cattabxls

import java.io.InputStream
import kotlin.math.max
import li.netcat.catbase.Locales
import li.netcat.cattab.CatTabFactory
import li.netcat.cattab.CatTabRow
import li.netcat.cattab.CatTabSheet
import org.apache.poi.ss.usermodel.DataFormatter
import org.apache.poi.ss.usermodel.Row
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.ss.usermodel.WorkbookFactory

/**
 * Reads the first sheet of an Excel file, .xlsx or .xls, through Apache POI. Loaded by
 * CatTabFactoryManager by reflection. Cells read as Excel shows them, formatted for Swiss German
 * (decimal point), and formula cells by their stored result.
 */
class CatTabFactoryXls : CatTabFactory {

    override fun loadTableDocument(inputStream: InputStream): CatTabSheet = XlsSheet(WorkbookFactory.create(inputStream))

    private class XlsSheet(private val workbook: Workbook) : CatTabSheet {

        private val sheet: Sheet = workbook.getSheetAt(0)
        private val formatter = DataFormatter(Locales.SWITZERLAND_GERMAN).apply { setUseCachedValuesForFormulaCells(true) }

        override val rowCount: Int
            get() = sheet.lastRowNum + 1

        override fun getRowAt(rowIndex: Int): CatTabRow? = sheet.getRow(rowIndex)?.let { XlsRow(it, formatter) }

        override fun close() {
            workbook.close()
        }
    }

    private class XlsRow(private val row: Row, private val formatter: DataFormatter) : CatTabRow {

        // lastCellNum is one past the last cell, or -1 for a row without cells.
        override val columnCount: Int
            get() = max(row.lastCellNum.toInt(), 0)

        override fun getValueAt(column: Int): String = formatter.formatCellValue(row.getCell(column))
    }
}
