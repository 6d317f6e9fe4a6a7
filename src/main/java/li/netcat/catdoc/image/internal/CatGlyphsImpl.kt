/*
 * Parses the font bytes once as a TrueType AWT font and records their byte count. Invalid data
 * makes Font.createFont throw. The document argument is not kept.
 */
package li.netcat.catdoc.image.internal

import java.awt.Font
import java.io.ByteArrayInputStream

import li.netcat.catdoc.backend.CatGlyphs

class CatGlyphsImpl(catDocumentImpl: CatDocumentImpl, data: ByteArray) : CatGlyphs {
    val dataSize = data.size
    val awtFont: Font = Font.createFont(Font.TRUETYPE_FONT, ByteArrayInputStream(data))
}
