/*
 * A document page with its size; it draws through content streams and reports its text to a
 * TextInterest.
 */
package li.netcat.catdoc.backend

import java.io.IOException
import li.netcat.catdoc.grab.TextInterest

interface CatPage {

    val document: CatDocument

    val pageWidth: Float
    val pageHeight: Float

    fun createContentStream(): CatStream

    @Throws(IOException::class)
    fun grabText(interest: TextInterest)

}
