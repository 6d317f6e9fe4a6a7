/*
 * Appends a page based on a given page and returns the new page.
 */
package li.netcat.catdoc.backend

import java.io.IOException

interface CatPageAppender {

    @Throws(IOException::class)
    fun appendPage(originalPage: CatPage): CatPage

}
