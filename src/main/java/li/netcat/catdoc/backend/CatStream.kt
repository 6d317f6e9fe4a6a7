/*
 * Draws onto one page. Paths are built with moveTo, lineTo, the curve calls, addRect and
 * closePath, then painted by stroke or fill or used by clip. Text calls sit between beginText and
 * endText, and line, color and font settings apply to the drawing that follows.
 */
package li.netcat.catdoc.backend

import java.io.Closeable
import java.io.IOException

interface CatStream : Closeable {

    val document: CatDocument
    val page: CatPage

    fun restoreGraphicsState()

    fun saveGraphicsState()

    fun setFont(font: CatFont)

    /**
     * Reports whether setCharacterSpacing can be used; that call is declared to throw IOException.
     */
    val isCharacterSpacingSupported: Boolean
    @Throws(IOException::class)
    fun setCharacterSpacing(space: Float)

    fun beginText()

    fun setTextPosition(x: Float, y: Float)
    fun moveTextPosition(dx: Float, dy: Float)

    fun showText(text: String)

    fun endText()


    fun setLineWidth(width: Float)

    fun setStrokingColor(color: CatColor)
    fun setNonStrokingColor(color: CatColor)

    fun setLineCapStyle(style: LineCapStyle)
    fun setLineJoinStyle(style: LineJoinStyle)
    /**
     * Clears dashing by passing an empty pattern with phase 0 to setLineDashPattern.
     */
    fun setNoDashPattern() = setLineDashPattern(floatArrayOf(), 0f)
    fun setLineDashPattern(pattern: FloatArray, phase: Float)
    @Throws(IOException::class)
    fun setLineMiterLimit(miterLimit: Float)

    fun setWindRule(windRule: WindRule)

    fun addRect(x: Float, y: Float, width: Float, height: Float)

    fun moveTo(x: Float, y: Float)

    fun lineTo(x: Float, y: Float)

    fun curveTo(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float)
    @Throws(IOException::class)
    fun curveTo1(x1: Float, y1: Float, x3: Float, y3: Float) // only the first control point is given
    @Throws(IOException::class)
    fun curveTo2(x2: Float, y2: Float, x3: Float, y3: Float) // only the second control point is given

    fun closePath()

    fun stroke()

    fun fill()

    /**
     * Defaults to true, so an implementation overrides it only to turn clipping off.
     */
    val isClippingSupported: Boolean
        get() = true
    fun clip()

    @Throws(IOException::class)
    fun drawImage(image: CatImage, x: Float, y: Float, width: Float, height: Float)

}
