package li.netcat.catdoc.pdfbox.internal

import li.netcat.catdoc.backend.CatFont

@Suppress("KDocMissingDocumentation")
internal class CatFontImpl(
    private val catDoc: CatDocumentImpl,
    val glyphs: CatGlyphsImpl,
    override val size: Float,
    override val isItalic: Boolean) : CatFont {

    override fun getStringWidth(text: String) = glyphs.pdFont.getStringWidth(text) * size / 1000f

    override val capHeight: Float get() = glyphs.pdFont.fontDescriptor.capHeight * size / 1000f

    override val ascent: Float get() = glyphs.pdFont.fontDescriptor.ascent * size / 1000f

    override val descent: Float get() = glyphs.pdFont.fontDescriptor.descent * size / 1000f

    override val leading: Float get() = glyphs.pdFont.fontDescriptor.leading * size / 1000f

}
