/*
 * Renders page drawing and text commands onto the page's BufferedImage through Java2D. Every
 * incoming y is flipped with getY (pageHeight - y), and the Graphics2D is scaled by the page's
 * resolution scale, so callers work in page units with y rising from the bottom. moveTo, lineTo,
 * curveTo and addRect build one Path2D, which fill, stroke or clip then draw and reset. Line
 * settings are kept in CatGraphicsState, and the BasicStroke is rebuilt only after a setter marks
 * it invalid. saveGraphicsState pushes a copy of the state with the current Graphics2D and keeps
 * drawing on a child of it; restoreGraphicsState disposes that child and returns to the saved one.
 */
package li.netcat.catdoc.image.internal

import java.awt.BasicStroke
import java.awt.Color
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.Stroke
import java.awt.geom.Path2D
import java.awt.geom.Rectangle2D
import li.netcat.catdoc.backend.CatColor
import li.netcat.catdoc.backend.CatDocument
import li.netcat.catdoc.backend.CatFont
import li.netcat.catdoc.backend.CatImage
import li.netcat.catdoc.backend.CatPage
import li.netcat.catdoc.backend.CatStream
import li.netcat.catdoc.backend.LineCapStyle
import li.netcat.catdoc.backend.LineJoinStyle
import li.netcat.catdoc.backend.WindRule

internal class CatStreamImpl(private val catPageImpl: CatPageImpl) : CatStream {
    /**
     * Settings that saveGraphicsState pushes and restoreGraphicsState brings back, including the
     * text position; graphics2D is filled in only for entries on the stack.
     */
    data class CatGraphicsState(
        var textX: Float = 0F,
        var textY: Float = 0F,

        var lineWidth: Float = 1F,
        var strokingColor: CatColor = CatColor.BLACK,
        var nonStrokingColor: CatColor = CatColor.BLACK,
        var lineCapStyle: LineCapStyle = LineCapStyle.BUTT,
        var lineJoinStyle: LineJoinStyle = LineJoinStyle.BEVEL,
        var lineMiterLimit: Float = Int.MAX_VALUE.toFloat(),
        var lineDashPattern: FloatArray? = null,
        var lineDashPhase: Float = 0F,
        var graphics2D: Graphics2D? = null
    ) {
        // The copy does not keep the Graphics2D of this state
        fun createCopy(): CatGraphicsState {
            return copy(graphics2D = null)
        }
    }

    private var currentX = 0F
    private var currentY = 0F
    private var resolutionScale = catPageImpl.imagePage.resolutionScale
    private var windRule: WindRule = WindRule.WIND_NON_ZERO
    /**
     * Default font of size 10; the cast requires the document to return a CatFontImpl.
     */
    private var fontImpl: CatFontImpl = catPageImpl.catDocumentImpl.createArialFont(10F) as CatFontImpl
    private var g2 = catPageImpl.imagePage.bufferedImage.createGraphics()
    private var path = Path2D.Float(Path2D.WIND_NON_ZERO)
    private var stroke = BasicStroke()
    // Invalid at first, so the first stroke is built from the graphics state's line settings.
    private var strokeStateValid = false
    private var graphicsState = CatGraphicsState()
    /**
     * Last color given to g2, so setG2Color can skip building a new Color; it starts as BLACK to
     * match the color set in init.
     */
    private var currentGraphicsColor: CatColor = CatColor.BLACK
    private var graphicsStateStack = mutableListOf<CatGraphicsState>()
    private val pageHeight = catPageImpl.pageHeight

    init {
        g2.run {
            setRenderingHint(
                RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_ON
            )
            setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON
            )
            setRenderingHint(
                RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON
            )

            font = fontImpl.awtFont
            color = Color.BLACK

            // From here on all drawing is multiplied by this factor; with pageHeight 842 and scale
            // 2, a point at y 100 maps to 742 and lands on pixel row 1484.
            scale(resolutionScale.toDouble(), resolutionScale.toDouble())

        }
    }

    override val document: CatDocument
        get() = catPageImpl.catDocumentImpl

    override val page: CatPage
        get() = catPageImpl

    /**
     * Only CatFontImpl values are accepted; any other CatFont fails the cast with a
     * ClassCastException.
     */
    override fun setFont(value: CatFont) {
        if (value == fontImpl) return
        fontImpl = value as CatFontImpl
        g2.font = fontImpl.awtFont
    }

    override val isCharacterSpacingSupported: Boolean
        get() = false

    /**
     * Does nothing, as isCharacterSpacingSupported reports.
     */
    override fun setCharacterSpacing(charSpacing: Float) {}

    override fun beginText() {
    }

    override fun setTextPosition(x: Float, y: Float) {
        graphicsState.textX = x
        graphicsState.textY = y
    }

    override fun moveTextPosition(tx: Float, ty: Float) {
        graphicsState.textX += tx
        graphicsState.textY += ty
    }

    /**
     * Draws with its baseline at the flipped text position, which is not moved afterwards, so the
     * caller must move it before the next run of text.
     */
    override fun showText(str: String) {
        g2.drawString(str, graphicsState.textX, getY(graphicsState.textY))
    }

    override fun drawImage(image: CatImage, x: Float, y: Float, width: Float, height: Float) {
        // Truncates fractional values toward zero, so x 3.7 becomes pixel column 3 before scaling.
        image as CatImageImpl

        // (x, y) is the lower-left corner, so the Java2D top edge is y + height.
        g2.drawImage(
            image.bufferedImage, x.toInt(), getY(y + height).toInt(),
            width.toInt(), height.toInt(), null
        )
    }

    /**
     * Flips a bottom-up y into Java2D's top-down space, e.g. with pageHeight 842, y 0 gives 842
     * and y 842 gives 0.
     */
    private fun getY(y: Float) = pageHeight - y

    override fun endText() {
    }

    override fun close() {
        g2.dispose()
    }

    override fun setLineWidth(width: Float) {
        if (width == graphicsState.lineWidth) return

        graphicsState.lineWidth = width
        strokeStateValid = false
    }

    override fun setStrokingColor(color: CatColor) {
        graphicsState.strokingColor = color
    }

    override fun setNonStrokingColor(color: CatColor) {
        graphicsState.nonStrokingColor = color
    }

    override fun moveTo(x: Float, y: Float) {
        path.moveTo(x.toDouble(), getY(y).toDouble())
        currentX = x
        currentY = y
    }

    override fun lineTo(x: Float, y: Float) {
        path.lineTo(x.toDouble(), getY(y).toDouble())
        currentX = x
        currentY = y
    }

    override fun curveTo(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) {
        path.curveTo(
            x1.toDouble(), getY(y1).toDouble(),
            x2.toDouble(), getY(y2).toDouble(),
            x3.toDouble(), getY(y3).toDouble()
        )
        currentX = x3
        currentY = y3
    }

    /**
     * The second control point is set to the end point.
     */
    override fun curveTo1(x1: Float, y1: Float, x3: Float, y3: Float) {
        curveTo(x1, y1, x3, y3, x3, y3)
    }

    /**
     * The first control point is the current point recorded by the last path call.
     */
    override fun curveTo2(x2: Float, y2: Float, x3: Float, y3: Float) {
        curveTo(currentX, currentY, x2, y2, x3, y3)
    }

    /**
     * The path is reset after drawing, so to fill and stroke the same shape, the caller must build
     * it twice.
     */
    override fun fill() {
        setG2Color(graphicsState.nonStrokingColor)
        g2.fill(path)
        path.reset()
    }

    override fun stroke() {
        setG2Color(graphicsState.strokingColor)

        g2.stroke = getValidStroke()
        g2.draw(path)

        path.reset()
    }

    private fun setG2Color(color: CatColor) {
        if (currentGraphicsColor == color) return
        currentGraphicsColor = color
        g2.color = Color(color.argb)
    }

    /**
     * Returns the cached stroke until a line setter or a restore clears strokeStateValid. The
     * BasicStroke constructor rejects a negative width or a miter limit below 1 with an
     * IllegalArgumentException.
     */
    private fun getValidStroke(): Stroke {
        if (strokeStateValid) return stroke

        val width = graphicsState.lineWidth
        val cap = when (graphicsState.lineCapStyle) {
            LineCapStyle.ROUND -> BasicStroke.CAP_ROUND
            LineCapStyle.BUTT -> BasicStroke.CAP_BUTT
            LineCapStyle.SQUARE -> BasicStroke.CAP_SQUARE
        }
        val join = when (graphicsState.lineJoinStyle) {
            LineJoinStyle.MITER -> BasicStroke.JOIN_MITER
            LineJoinStyle.ROUND -> BasicStroke.JOIN_ROUND
            LineJoinStyle.BEVEL -> BasicStroke.JOIN_BEVEL
        }
        val miterLimit = graphicsState.lineMiterLimit
        val dash = graphicsState.lineDashPattern
        val dashPhase = graphicsState.lineDashPhase

        stroke = BasicStroke(width, cap, join, miterLimit, dash, dashPhase)
        strokeStateValid = true

        return stroke
    }

    override fun addRect(x: Float, y: Float, width: Float, height: Float) {
        // Uses the flipped top edge, e.g. pageHeight 842, y 100 and height 50 give a Java2D y of
        // 692.
        path.append(Rectangle2D.Float(x, getY(y + height), width, height), false)
    }

    /**
     * Starts a new empty path, so any segments added before this call are lost; the rule must be
     * set before building the path.
     */
    override fun setWindRule(windRule: WindRule) {
        this.windRule = windRule
        path = Path2D.Float(if (windRule == WindRule.WIND_NON_ZERO) Path2D.WIND_NON_ZERO else Path2D.WIND_EVEN_ODD)
    }

    /**
     * Java2D intersects this with the existing clip, so a clip can only shrink until
     * restoreGraphicsState switches back to the saved Graphics2D, which the child's clip never
     * touched.
     */
    override fun clip() {
        g2.clip(path)
        path.reset()
    }

    override fun setLineCapStyle(lineCapStyle: LineCapStyle) {
        if (lineCapStyle == graphicsState.lineCapStyle) return
        graphicsState.lineCapStyle = lineCapStyle
        strokeStateValid = false
    }

    override fun setLineJoinStyle(lineJoinStyle: LineJoinStyle) {
        if (lineJoinStyle == graphicsState.lineJoinStyle) return
        graphicsState.lineJoinStyle = lineJoinStyle
        strokeStateValid = false
    }

    override fun setLineMiterLimit(lineMiterLimit: Float) {
        if (lineMiterLimit == graphicsState.lineMiterLimit) return

        graphicsState.lineMiterLimit = lineMiterLimit
        strokeStateValid = false
    }

    override fun setLineDashPattern(dashPattern: FloatArray, dashPhase: Float) {
        // An empty pattern means solid lines, which BasicStroke takes as no dash array.
        graphicsState.lineDashPattern = dashPattern.takeIf { it.isNotEmpty() }
        graphicsState.lineDashPhase = dashPhase
        strokeStateValid = false
    }

    override fun closePath() {
        path.closePath()
    }

    override fun restoreGraphicsState() {
        // A restore with nothing saved is ignored.
        if (graphicsStateStack.isEmpty()) return

        val state = graphicsStateStack.removeAt(graphicsStateStack.lastIndex)
        graphicsState = state

        // The child Graphics2D is released before switching; the saved one is never null because
        // saveGraphicsState sets it.
        g2.dispose()
        g2 = state.graphics2D!!
        // keep the restored Graphics2D in line with the cached color and font
        g2.color = Color(currentGraphicsColor.argb)
        g2.font = fontImpl.awtFont

        // The restored line settings may differ from the ones the cached stroke was built from.
        strokeStateValid = false
    }

    /**
     * The copy keeps the settings as they stand now, while drawing continues on a child created
     * from g2, which starts with its transform, clip, color, font and stroke.
     */
    override fun saveGraphicsState() {
        val state = graphicsState.createCopy()
        state.graphics2D = g2
        g2 = g2.create() as Graphics2D
        graphicsStateStack.add(state)
    }
}
