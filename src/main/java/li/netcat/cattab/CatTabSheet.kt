/*
 * A closeable sheet of indexed rows; getRowAt may return null.
 */
package li.netcat.cattab

import java.io.Closeable

interface CatTabSheet : Closeable {

    fun getRowAt(rowIndex: Int) : CatTabRow?

    val rowCount: Int

}
