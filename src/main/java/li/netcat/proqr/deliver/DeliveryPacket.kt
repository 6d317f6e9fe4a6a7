/*
 * One delivery record holding send date, absolute package path, upload id and bill count, all as
 * strings so they round-trip through the CSV table unchanged. storeToRow writes the fields in
 * HEADER_NAMES order, and loadFromRow reads them back in that same sequence from the row reader's
 * enumerator.
 */
package li.netcat.proqr.deliver

import java.io.File
import java.util.Date

import li.netcat.catbase.dd_mm_yyyy_hh_mm_ss
import li.netcat.cattab.LoadableFromRow
import li.netcat.cattab.StorableToRow
import li.netcat.cattab.TableRowReader

class DeliveryPacket : LoadableFromRow, StorableToRow {
    val rowReader = TableRowReader(HEADER_NAMES)
    var date = ""
    var fileLocation = ""
    var uploadId = ""
    var billCount = ""

    companion object {
        val HEADER_NAMES = arrayOf("SEND_DATE", "FILE", "UPLOAD_ID", "BILL_COUNT")
    }

    fun setValues(uploadId: String, sendDate: Date, file: File, count: String) {
        this.uploadId = uploadId
        // The date is turned into text here once and kept only in that form.
        this.date = sendDate.dd_mm_yyyy_hh_mm_ss
        this.fileLocation = file.absolutePath
        this.billCount = count
    }

    override fun loadFromRow(headerNames: Array<String>, row: Array<String>) {
        val values = rowReader.getRowDataEnumerator(headerNames, row)
        date = values.next()
        fileLocation = values.next()
        uploadId = values.next()
        billCount = values.next()
    }

    override fun storeToRow(): Array<String> {
        return arrayOf(date, fileLocation, uploadId, billCount)
    }

    /**
     * This is the list's label text: the date followed by the bill count in parentheses, e.g.
     * "(12)" for twelve bills.
     */
    override fun toString(): String = "$date ($billCount)"
}
