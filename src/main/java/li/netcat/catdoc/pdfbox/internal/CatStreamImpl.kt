/*
 * Turns the backend's drawing calls into operators on a PDFBox content stream that appends to one
 * page. The stream is opened at construction with a 10-point Arial font already selected, so text
 * can be shown before any setFont call. The current font and fill rule are kept here because the
 * stream itself only records operators. Text calls belong between beginText and endText, and close
 * must come last to finish the stream.
 */
package li.netcat.catdoc.pdfbox.internal

import li.netcat.catdoc.backend.CatColor
import li.netcat.catdoc.backend.CatDocument
import li.netcat.catdoc.backend.CatFont
import li.netcat.catdoc.backend.CatImage
import li.netcat.catdoc.backend.CatPage
import li.netcat.catdoc.backend.CatStream
import li.netcat.catdoc.backend.LineCapStyle
import li.netcat.catdoc.backend.LineJoinStyle
import li.netcat.catdoc.backend.WindRule
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.util.Matrix

internal class CatStreamImpl(private val catPageImpl: CatPageImpl) : CatStream {

    override val document: CatDocument
        get() = catPageImpl.catDocumentImpl

    override val page: CatPage
        get() = catPageImpl

    /**
     * This must stay declared above contentStream, because initializers run in order and the
     * stream's setup block reads this font.
     */
    private var fontImpl: CatFontImpl = catPageImpl.catDocumentImpl.createArialFont(10f) as CatFontImpl

    /**
     * Appending keeps what is already on the page. Resetting the context wraps that earlier
     * content in its own saved state, so its transforms and colors do not carry into the new
     * drawing.
     */
    private val contentStream = PDPageContentStream(
        /* document = */ catPageImpl.catDocumentImpl.pdDocument,
        /* sourcePage = */ catPageImpl.pdPage,
        /* appendContent = */ PDPageContentStream.AppendMode.APPEND,
        /* compress = */ true,
        /* resetContext = */ true
    ).also { contentStream ->
        contentStream.setFont(
            /* font = */ fontImpl.glyphs.pdFont,
            /* fontSize = */ fontImpl.size
        )
    }

    override fun setFont(font: CatFont) {
        // Setting the same font again writes no font operator. A font from another backend fails
        // the cast.
        if (font == fontImpl) return
        fontImpl = font as CatFontImpl
        contentStream.setFont(fontImpl.glyphs.pdFont, fontImpl.size)
    }

    override fun beginText() {
        contentStream.beginText()
    }

    /**
     * Sets the text position absolutely with an identity scale and rotation, so (72, 700) places
     * the next glyphs there. moveTextPosition instead moves relative to the start of the current
     * line.
     */
    override fun setTextPosition(x: Float, y: Float) {
        contentStream.setTextMatrix(
            /* matrix = */ Matrix(
                1f, 0f,
                0f, 1f,
                /* x = */   x,
                /* y = */   y
            )
        )
    }

    override fun moveTextPosition(dx: Float, dy: Float) {
        contentStream.newLineAtOffset(
            dx,
            dy
        )
    }

    override fun showText(text: String) {
        contentStream.showText(text)
    }

    override fun drawImage(image: CatImage, x: Float, y: Float, width: Float, height: Float) {
        contentStream.drawImage(
            /* image = */ (image as CatImageImpl).pdImage,
            /* x = */     x,
            /* y = */     y,
            /* width = */ width,
            /* height = */height
        )
    }

    override fun endText() {
        contentStream.endText()
    }

    override fun close() = contentStream.close()

    override fun setLineWidth(width: Float) = contentStream.setLineWidth(width)

    override fun setStrokingColor(color: CatColor) {
        contentStream.setStrokingColor(color.toPDColor())
    }

    override fun moveTo(x: Float, y: Float) = contentStream.moveTo(x, y)

    override fun lineTo(x: Float, y: Float) = contentStream.lineTo(x, y)

    override fun stroke() = contentStream.stroke()

    override fun setNonStrokingColor(color: CatColor) {
        contentStream.setNonStrokingColor(color.toPDColor())
    }

    override fun addRect(x: Float, y: Float, width: Float, height: Float) {
        contentStream.addRect(x, y, width, height)
    }

    /**
     * The rule is only recorded here; it takes effect when fill or clip picks the operator.
     */
    override fun setWindRule(windRule: WindRule) {
        this.windRule = windRule
    }

    /**
     * Any rule other than WIND_NON_ZERO selects the even-odd operator.
     */
    override fun fill() {
        if (windRule == WindRule.WIND_NON_ZERO) {
            contentStream.fill()
        } else {
            contentStream.fillEvenOdd()
        }
    }

    override fun clip() {
        if (windRule == WindRule.WIND_NON_ZERO) {
            contentStream.clip()
        } else {
            contentStream.clipEvenOdd()
        }
    }

    /**
     * The numbers are the PDF line cap codes, and the join styles below use the same 0 to 2
     * scheme.
     */
    override fun setLineCapStyle(style: LineCapStyle) {
        contentStream.setLineCapStyle(
            when (style) {
                LineCapStyle.BUTT   -> 0
                LineCapStyle.ROUND  -> 1
                LineCapStyle.SQUARE -> 2
            }
        )
    }

    override fun setLineJoinStyle(style: LineJoinStyle) {
        contentStream.setLineJoinStyle(
            when (style) {
                LineJoinStyle.MITER -> 0
                LineJoinStyle.ROUND -> 1
                LineJoinStyle.BEVEL -> 2
            }
        )
    }

    override fun setLineDashPattern(pattern: FloatArray, phase: Float) {
        contentStream.setLineDashPattern(pattern, phase)
    }

    override fun setLineMiterLimit(miterLimit: Float) {
        contentStream.setMiterLimit(miterLimit)
    }

    override fun closePath() {
        contentStream.closePath()
    }

    override fun restoreGraphicsState() {
        contentStream.restoreGraphicsState()
    }

    override fun saveGraphicsState() {
        contentStream.saveGraphicsState()
    }

    override fun curveTo(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) {
        contentStream.curveTo(x1, y1, x2, y2, x3, y3)
    }

    override fun curveTo1(x1: Float, y1: Float, x3: Float, y3: Float) {
        contentStream.curveTo1(x1, y1, x3, y3)
    }

    override fun curveTo2(x2: Float, y2: Float, x3: Float, y3: Float) {
        contentStream.curveTo2(x2, y2, x3, y3)
    }

    /**
     * This is always true, since the stream passes spacing straight through as an operator.
     */
    override val isCharacterSpacingSupported: Boolean
        get() = true

    override fun setCharacterSpacing(space: Float) {
        contentStream.setCharacterSpacing(space)
    }

    /**
     * Starts as non-zero, so fill and clip use the non-zero rule until setWindRule is called.
     */
    private var windRule: WindRule = WindRule.WIND_NON_ZERO
}
