/*
 * Defines a closeable document through which pages, fonts, glyphs and images are created; pages
 * are reached by zero-based index or appended, and the whole document is written out with save.
 */
package li.netcat.catdoc.backend

import java.io.Closeable
import java.io.IOException
import java.io.OutputStream

interface CatDocument : Closeable {

    val nativeDocument: Any

    val pageCount: Int

    fun getPageAt(zeroBoundPageIndex: Int): CatPage
    fun appendPage(properties: PageCreationProperties? = null): CatPage

    @Throws(IOException::class)
    fun save(output: OutputStream)

    fun createArialFont(fontSize: Float, isBold: Boolean = false, isItalic: Boolean = false): CatFont

    /**
     * Glyph data embedded here is turned into sized fonts through createCustomFont.
     */
    fun embedGlyphs(data: ByteArray, uniqueName: String): CatGlyphs
    fun createCustomFont(glyphs: CatGlyphs, fontSize: Float, isItalic: Boolean = false): CatFont

    @Throws(IOException::class)
    fun embedImage(data: ByteArray, uniqueName: String): CatImage

    @get:Throws(IOException::class)
    val documentText: String

    fun createPageAppender(): CatPageAppender
    fun appendPageCopy(zeroBoundPageIndex: Int): CatPage
}
