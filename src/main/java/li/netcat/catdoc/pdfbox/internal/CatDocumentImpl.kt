package li.netcat.catdoc.pdfbox.internal

import java.io.InputStream
import java.io.OutputStream
import java.io.StringWriter

import li.netcat.catbase.readAllAndClose
import li.netcat.catdoc.resourceOfCatDoc
import li.netcat.catdoc.backend.CatDocument
import li.netcat.catdoc.backend.CatFont
import li.netcat.catdoc.backend.CatGlyphs
import li.netcat.catdoc.backend.CatImage
import li.netcat.catdoc.backend.CatPage
import li.netcat.catdoc.backend.CatPageAppender
import li.netcat.catdoc.backend.PageCreationProperties

import org.apache.pdfbox.cos.COSDictionary
import org.apache.pdfbox.cos.COSName
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.text.PDFTextStripper

@Suppress("KDocMissingDocumentation")
internal class CatDocumentImpl : CatDocument {

    val pdDocument: PDDocument

    private val glyphCache = LinkedHashMap<String, CatGlyphsImpl>()

    private val defaultPlainGlyphs by lazy {
        embedGlyphs("/fonts/arial_plain.ttf".resourceOfCatDoc().readAllAndClose(), "arial_plain")
    }
    private val defaultBoldGlyphs by lazy {
        embedGlyphs("/fonts/arial_bold.ttf".resourceOfCatDoc().readAllAndClose(), "arial_bold")
    }
    private val defaultItalicGlyphs by lazy {
        embedGlyphs("/fonts/arial_italic.ttf".resourceOfCatDoc().readAllAndClose(), "arial_italic")
    }
    private val defaultBoldItalicGlyphs by lazy {
        embedGlyphs("/fonts/arial_bold_italic.ttf".resourceOfCatDoc().readAllAndClose(), "arial_bold_italic")
    }

    private val embeddedImages = LinkedHashMap<String, CatImageImpl>()

    override val nativeDocument: Any get() = pdDocument

    override fun close() {
        pdDocument.close()
    }

    override val pageCount: Int get() = pdDocument.numberOfPages

    override fun getPageAt(zeroBoundPageIndex: Int): CatPage = CatPageImpl(this, pdDocument.getPage(zeroBoundPageIndex))

    override fun appendPage(properties: PageCreationProperties?): CatPage = CatPageImpl(this, null, properties)

    override fun save(output: OutputStream) = pdDocument.save(output)

    override fun embedGlyphs(data: ByteArray, uniqueName: String): CatGlyphs = glyphCache[uniqueName].let { glyphsImpl ->
        if (glyphsImpl != null) {
            glyphsImpl
        } else {
            val newImpl = CatGlyphsImpl(this, data)
            glyphCache[uniqueName] = newImpl
            newImpl
        }
    }

    override fun createArialFont(fontSize: Float, isBold: Boolean, isItalic: Boolean): CatFont =
        createCustomFont(when {
            isBold -> when {
                isItalic -> defaultBoldItalicGlyphs
                else -> defaultBoldGlyphs
            }
            else -> when {
                isItalic -> defaultItalicGlyphs
                else -> defaultPlainGlyphs
            }
        }, fontSize, isItalic)

    override fun createCustomFont(glyphs: CatGlyphs, fontSize: Float, isItalic: Boolean): CatFont =
        (glyphs as? CatGlyphsImpl
            ?: throw IllegalArgumentException()).let { documentNativeGlyphs ->
        CatFontImpl(this, documentNativeGlyphs, fontSize, isItalic)
    }

    override fun embedImage(data: ByteArray, uniqueName: String): CatImage {
        val image = embeddedImages[uniqueName]
        return if (image != null) {
            image
        } else {
            val newImage = CatImageImpl(this, data)
            embeddedImages[uniqueName] = newImage
            newImage
        }
    }

    override val documentText: String get() {
        val stripper = PDFTextStripper().apply {
            pageStart = "\n<page>\n"
            pageEnd = "\n</page>\n"
            articleStart = "\n<article>\n"
            articleEnd = "\n</article>\n"
            paragraphStart = "\n<p>"
            paragraphEnd = "</p>\n"
        }
        return with(StringWriter()) {
            write("<document>\n")
            stripper.writeText(this@CatDocumentImpl.pdDocument, this)
            write("\n</document>")
            close()
            toString()
        }
    }

    override fun createPageAppender(): CatPageAppender = CatPageAppenderImpl(this)

    override fun appendPageCopy(zeroBoundPageIndex: Int): CatPage {
        val srcPage = pdDocument.getPage(zeroBoundPageIndex)
        val newPageCOS = COSDictionary(srcPage.cosObject).apply {
            removeItem(COSName.ANNOTS)
        }
        val newPage = PDPage(newPageCOS)
        pdDocument.addPage(newPage)
        return CatPageImpl(this, newPage)
    }

    constructor() {
        pdDocument = PDDocument()
    }

    constructor(input: InputStream) {
        pdDocument = PDDocument.load(input)
    }

    constructor(nativeDocument: PDDocument) {
        pdDocument = nativeDocument
    }

}
