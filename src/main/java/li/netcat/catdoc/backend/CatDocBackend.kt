/*
 * Creates a CatDocument, either a fresh one or one read from a stream.
 */
package li.netcat.catdoc.backend

import java.io.IOException
import java.io.InputStream

interface CatDocBackend {

    fun createDocument(): CatDocument
    @Throws(IOException::class)
    fun createDocument(input: InputStream): CatDocument

}
