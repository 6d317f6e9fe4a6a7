/*
 * Returns a row's cells in order, then "" for every call past the end.
 */
package li.netcat.cattab

class TableRowDataEnumerator(val data: Array<String>) {
    
    var currentIndex = 0

    fun next(): String {
        val result = if (currentIndex < data.size) data[currentIndex] else ""
        currentIndex += 1
        return result
    }
}
