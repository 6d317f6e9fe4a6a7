/*
 * Turns an object into one row of cells, as setRecords uses it.
 */
package li.netcat.cattab

interface StorableToRow {
    fun storeToRow() : Array<String>
}
