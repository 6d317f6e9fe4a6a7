/*
 * Filled from one row, receiving the header alongside as asRecords passes it.
 */
package li.netcat.cattab

interface LoadableFromRow {
    fun loadFromRow(headerNames: Array<String>, row: Array<String>)
    
}
