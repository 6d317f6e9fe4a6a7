/*
 * Builds a readable sheet from a stream holding a spreadsheet document.
 */
package li.netcat.cattab

import java.io.InputStream

interface CatTabFactory {
    fun loadTableDocument(inputStream: InputStream) : CatTabSheet
}
