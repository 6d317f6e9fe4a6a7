/*
 * Checks a row's header against the expected names, then returns an enumerator over the row's
 * cells.
 */
package li.netcat.cattab

import kotlin.math.min

class TableRowReader(val expectedHeaderNames: Array<String>)  {

    fun getRowDataEnumerator(headerNames: Array<String>, rowData: Array<String>) : TableRowDataEnumerator {
        if (rowData.size != headerNames.size) throw IllegalArgumentException()
        // Only positions covered by both arrays are compared, so expected [a,b] with header
        // [a,b,c] passes; a differing name throws.
        for (i in 0 .. min(expectedHeaderNames.size, rowData.size) - 1) {
            if (expectedHeaderNames[i] != headerNames[i]) throw IllegalArgumentException("Data mismatch: Expected ${expectedHeaderNames[i]}, found ${headerNames[i]}")
        }
        return TableRowDataEnumerator(rowData)
    }
}
