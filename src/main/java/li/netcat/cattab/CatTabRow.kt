/*
 * One sheet row, read as strings by zero-based column index.
 */
package li.netcat.cattab

interface CatTabRow {
    fun getValueAt(column: Int) : String
    val columnCount: Int
}
