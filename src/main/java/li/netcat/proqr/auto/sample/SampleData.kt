/*
 * Holds a small preview of tabular input: named columns with their sample values, an observable
 * list of header names, and a text listing those names as placeholders. Columns come either from a
 * table source or from JSON. Both paths rebuild the headers and then the placeholder text, so
 * these derived values stay in step with the columns.
 */
package li.netcat.proqr.auto.sample

import javafx.collections.FXCollections
import javafx.collections.ObservableList
import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbase.dto.ObjectListF
import li.netcat.cattab.CatTabData

class SampleData : DataTransferObject() {
    var columns: List<SampleDataColumn> by ObjectListF("columns") { SampleDataColumn() }
    val headers: ObservableList<String> = FXCollections.observableArrayList()
    var fieldsAsString: String = ""
        private set

    fun loadFromCatTab(tableSource: CatTabData) {
        headers.clear()
        val nCols = tableSource.columnNames.size
        val sampleContent = mutableListOf<SampleDataColumn>()
        // At most ten rows are sampled; a table with 3 rows gives 3 samples per column.
        val sampleCount = minOf(tableSource.rowCount, 10)
        for (col in 0 until nCols) {
            val colName = tableSource.columnNames[col]
            // Columns with empty names are skipped, so they get neither samples nor a header.
            if (colName.isNotEmpty()) {
                val samples = (0 until sampleCount).map { row ->
                    tableSource.getRowAt(row)[col]
                }
                val column = SampleDataColumn().apply {
                    name = colName
                    this.samples = samples
                }
                sampleContent += column
                headers.add(colName)
            }
        }
        columns = sampleContent
        updateHeaderFieldsAsString()
    }

    override fun fromJson(jsonString: String) {
        super.fromJson(jsonString)
        updateHeaders()
    }

    fun updateHeaders() {
        headers.clear()
        columns.forEach { headers.add(it.name) }
        updateHeaderFieldsAsString()
    }

    private fun updateHeaderFieldsAsString() {
        fieldsAsString = buildString {
            headers.forEach { header ->
                if (isNotEmpty()) {
                    append("\n")
                }
                append("%")
                append(header)
                append("%")
            }
        }
    }

    fun getSamples(name: String): List<String>? {
        return columns.firstOrNull { it.name == name }?.samples
    }
}
