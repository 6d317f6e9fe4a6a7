/*
 * Adapts a CatImageDocument to the CatDocument interface. Page lookup, page count, saving and
 * closing go straight to the native document. Fonts, glyphs and images are built as CatFontImpl,
 * CatGlyphsImpl and CatImageImpl objects that are given this document. Glyph data is cached by
 * unique name, so the two lazily loaded Arial faces and any custom glyphs are parsed only once per
 * document.
 */
package li.netcat.catdoc.image.internal

import java.io.InputStream
import java.io.OutputStream

import li.netcat.catbase.readAllAndClose
import li.netcat.catdoc.backend.CatDocument
import li.netcat.catdoc.backend.CatFont
import li.netcat.catdoc.backend.CatGlyphs
import li.netcat.catdoc.backend.CatImage
import li.netcat.catdoc.backend.CatPage
import li.netcat.catdoc.backend.CatPageAppender
import li.netcat.catdoc.backend.PageCreationProperties
import li.netcat.catdoc.resourceOfCatDoc

class CatDocumentImpl : CatDocument {
    val imageDocument: CatImageDocument
    /**
     * Keyed by uniqueName. Entries are never removed, so each embedded glyph set lives as long as
     * this document.
     */
    private val glyphCache = LinkedHashMap<String, CatGlyphsImpl>()

    override val nativeDocument: Any get() = imageDocument

    constructor() {
        imageDocument = CatImageDocument()
    }

    // The input is not read; an empty document is created
    constructor(input: InputStream) {
        imageDocument = CatImageDocument()
    }
    constructor(nativeDocument: CatImageDocument) {
        this.imageDocument = nativeDocument
    }

    override fun close() {
        imageDocument.close()
    }

    override val pageCount: Int
        get() = imageDocument.numberOfPages

    override fun getPageAt(zeroBoundPageIndex: Int): CatPage {
        return CatPageImpl(this, imageDocument.getPage(zeroBoundPageIndex))
    }

    /**
     * Passes null as the native page, along with the caller's properties, which may themselves be
     * null.
     */
    override fun appendPage(properties: PageCreationProperties?): CatPage {
        return CatPageImpl(this, null, properties)
    }

    override fun appendPageCopy(zeroBoundPageIndex: Int): CatPage {
        TODO("Not yet implemented")
    }

    override fun save(output: OutputStream) {
        imageDocument.save(output)
    }

    /**
     * The first call for a name wins: a later call with the same uniqueName returns the cached
     * glyphs and ignores its data, even if the bytes differ.
     */
    override fun embedGlyphs(data: ByteArray, uniqueName: String): CatGlyphs {
        val cached = glyphCache[uniqueName]
        if (cached != null)
            return cached

        val glyphs = CatGlyphsImpl(this, data)
        glyphCache[uniqueName] = glyphs
        return glyphs
    }

    /**
     * Lazy, so the font file is read only on the first plain Arial request; going through
     * embedGlyphs also stores it in glyphCache under "arial_plain".
     */
    private val defaultPlainGlyphs by lazy {
        embedGlyphs("/fonts/arial_plain.ttf".resourceOfCatDoc().readAllAndClose(), "arial_plain")
    }

    private val defaultBoldGlyphs by lazy {
        embedGlyphs("/fonts/arial_bold.ttf".resourceOfCatDoc().readAllAndClose(), "arial_bold")
    }

    override fun createArialFont(fontSize: Float, isBold: Boolean, isItalic: Boolean): CatFont {
        return createCustomFont(
            if (isBold) defaultBoldGlyphs else defaultPlainGlyphs,
            fontSize,
            isItalic
        )
    }

    /**
     * Only CatGlyphsImpl is accepted, because CatFontImpl derives its AWT font from it; any other
     * CatGlyphs throws IllegalArgumentException.
     */
    override fun createCustomFont(glyphs: CatGlyphs, fontSize: Float, isItalic: Boolean): CatFont {
        if (glyphs !is CatGlyphsImpl)
            throw IllegalArgumentException()

        return CatFontImpl(this, glyphs, fontSize, isItalic)
    }

    /**
     * Unlike embedGlyphs, nothing is cached here: uniqueName is ignored and each call builds a new
     * CatImageImpl.
     */
    override fun embedImage(data: ByteArray, uniqueName: String): CatImage {
        return CatImageImpl(this, data)
    }

    /**
     * Always the empty string for this backend.
     */
    override val documentText: String
        get() = ""

    override fun createPageAppender(): CatPageAppender {
        TODO("Not yet implemented")
    }
}
