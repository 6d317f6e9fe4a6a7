/*
 * Wraps another CatStream and shifts every absolute coordinate it receives by a fixed offset (trX,
 * trY) before passing the call on. Text start positions, rectangle corners, path points, curve
 * control points and image origins are translated. Relative moves, sizes, line styles, colours,
 * fonts and graphics state pass through unchanged. A caller can therefore draw a block as if its
 * origin were at (0,0) and have it land at the offset on the underlying page.
 */
package li.netcat.catdoc.backend

/**
 * The offset is added, not scaled: with trX = 10 and trY = 20, moveTo(5, 0) reaches base as
 * moveTo(15, 20).
 */
class TranslatedCatStream(val trX: Float, val trY: Float, val base: CatStream) : CatStream {
    override val document: CatDocument
        get() = base.document

    override val page: CatPage
        get() = base.page

    override fun restoreGraphicsState() = base.restoreGraphicsState()

    override fun saveGraphicsState() = base.saveGraphicsState()

    override fun setFont(font: CatFont) = base.setFont(font)

    override val isCharacterSpacingSupported: Boolean
        get() = base.isCharacterSpacingSupported

    override fun setCharacterSpacing(space: Float) = base.setCharacterSpacing(space)

    override fun beginText() = base.beginText()

    override fun setTextPosition(x: Float, y: Float) = base.setTextPosition(x + trX, y + trY)

    /**
     * dx and dy are left alone because a relative step is unaffected by translation; adding the
     * offset here would shift the text a second time.
     */
    override fun moveTextPosition(dx: Float, dy: Float) = base.moveTextPosition(dx, dy)

    override fun showText(text: String) = base.showText(text)

    override fun endText() = base.endText()

    override fun setLineWidth(width: Float) = base.setLineWidth(width)

    override fun setStrokingColor(color: CatColor) = base.setStrokingColor(color)

    override fun setNonStrokingColor(color: CatColor) = base.setNonStrokingColor(color)

    override fun setLineCapStyle(style: LineCapStyle) = base.setLineCapStyle(style)

    override fun setLineJoinStyle(style: LineJoinStyle) = base.setLineJoinStyle(style)

    override fun setLineDashPattern(pattern: FloatArray, phase: Float) = base.setLineDashPattern(pattern, phase)

    override fun setLineMiterLimit(miterLimit: Float) = base.setLineMiterLimit(miterLimit)

    override fun setWindRule(windRule: WindRule) = base.setWindRule(windRule)

    /**
     * Only the corner is shifted; width and height are extents and stay the same.
     */
    override fun addRect(x: Float, y: Float, width: Float, height: Float) = base.addRect(x + trX, y + trY, width, height)

    override fun moveTo(x: Float, y: Float) = base.moveTo(x + trX, y + trY)

    override fun lineTo(x: Float, y: Float) = base.lineTo(x + trX, y + trY)

    override fun curveTo(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) = base.curveTo(
        x1 + trX, y1 + trY, x2 + trX, y2 + trY, x3 + trX, y3 + trY
    )

    /**
     * Both points given to curveTo1 and curveTo2 are shifted, the same as the three points of
     * curveTo.
     */
    override fun curveTo1(x1: Float, y1: Float, x3: Float, y3: Float) = base.curveTo1(x1 + trX, y1 + trY, x3 + trX, y3 + trY)

    override fun curveTo2(x2: Float, y2: Float, x3: Float, y3: Float) = base.curveTo2(x2 + trX, y2 + trY, x3 + trX, y3 + trY)

    override fun closePath() = base.closePath()

    override fun stroke() = base.stroke()

    override fun fill() = base.fill()

    override val isClippingSupported: Boolean
        get() = base.isClippingSupported

    override fun clip() = base.clip()

    /**
     * The image origin moves by the offset while its drawn size is kept.
     */
    override fun drawImage(image: CatImage, x: Float, y: Float, width: Float, height: Float) {
        base.drawImage(image, x + trX, y + trY, width, height)
    }

    /**
     * Closing the wrapper closes the base stream too, so the base must not be used afterwards.
     */
    override fun close() = base.close()
}
