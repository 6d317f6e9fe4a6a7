/*
 * Keeps an ordered list of image pages that grows through addPage; saving writes only the first
 * page and does nothing when there are none.
 */
package li.netcat.catdoc.image.internal

import java.io.OutputStream

class CatImageDocument {
    private val mutablePages = mutableListOf<CatImagePage>()
    val numberOfPages: Int get() = pages.size
    val pages: List<CatImagePage> get() = mutablePages

    fun getPage(zeroBoundPageIndex: Int) = pages[zeroBoundPageIndex]



    fun close() {

    }

    fun save(output: OutputStream) {
        if (pages.count() == 0) return
        pages[0].save(output)
    }

    fun addPage(imagePage: CatImagePage) { mutablePages += imagePage }
}
