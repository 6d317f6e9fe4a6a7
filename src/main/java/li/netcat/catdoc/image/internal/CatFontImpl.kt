/*
 * Derives a sized, optionally italic AWT font from embedded glyphs and answers metric queries from
 * it. Cap height and line metrics are measured once at construction, using the letter "M" in an
 * identity-transform, antialiased, fractional-metrics render context. String widths are measured
 * on each call.
 */
package li.netcat.catdoc.image.internal

import java.awt.Font
import java.awt.font.FontRenderContext
import java.awt.geom.AffineTransform
import java.awt.geom.Rectangle2D

import li.netcat.catdoc.backend.CatFont

class CatFontImpl(
    private val catDoc: CatDocumentImpl,
    val glyphs: CatGlyphsImpl,
    override val size: Float,
    override val isItalic: Boolean
) : CatFont {
    val awtFont = glyphs.awtFont.deriveFont(if (isItalic) Font.ITALIC else Font.PLAIN, size)
    private val rendererContext = FontRenderContext(AffineTransform(), true, true)
    private val lineMetrics = awtFont.getLineMetrics("M", rendererContext)
    private val _capHeight: Float

    init {
        val glyphVector = awtFont.createGlyphVector(rendererContext, "M")
        val visualBounds: Rectangle2D = glyphVector.visualBounds
        // Cap height is the inked height of "M" as drawn, not a value read from the font tables.
        _capHeight = visualBounds.height.toFloat()
    }

    override val capHeight: Float
        get() = _capHeight
    override val ascent: Float
        get() = lineMetrics.ascent
    /**
     * AWT reports descent as a positive distance; it is negated here, so 2.1 becomes -2.1.
     */
    override val descent: Float
        get() = -lineMetrics.descent
    override val leading: Float
        get() = lineMetrics.leading

    override fun getStringWidth(text: String): Float {
        return awtFont.getStringBounds(text, rendererContext).width.toFloat()
    }
}
