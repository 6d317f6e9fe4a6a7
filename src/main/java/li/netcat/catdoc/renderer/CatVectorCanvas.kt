/*
 * Maps paths drawn in a source coordinate space, whose y runs opposite to the stream's, into a
 * destination box on a stream, scaling and optionally rotating each point. initSize must run
 * first, because the scale factor and the vertical flip both depend on the source size. After
 * that, move, line and curve calls (absolute or relative to the last point) pass transformed
 * coordinates to the stream. Fill, colour and winding-rule calls pass straight through.
 */
package li.netcat.catdoc.renderer

import li.netcat.catdoc.backend.CatColor
import li.netcat.catdoc.backend.CatStream
import li.netcat.catdoc.backend.WindRule

class CatVectorCanvas(
    val dest: CatStream,
    val destX: Float,
    val destY: Float,
    val destWidth: Float,
    val destHeight: Float
) {

    var srcWidth: Float = .0f
    var srcHeight: Float = .0f
    var currentX: Float = .0f
    var currentY: Float = .0f
    var factor: Float = 1.0f
    private var rotA: Float = 1.0f
    private var rotB: Float = 0.0f

    fun initSize(width: Float, height: Float) {
        srcWidth = width
        srcHeight = height
        // Keeps the aspect ratio by scaling from the width when destWidth is positive, and
        // otherwise from the height; for example, destWidth 100 and srcWidth 50 give a factor of
        // 2.
        factor = if (destWidth > 0) {
            destWidth / srcWidth
        } else {
            destHeight / srcHeight
        }
    }

    fun moveDelta(dx: Float, dy: Float) {
        moveTo(currentX + dx, currentY + dy)
    }

    fun moveTo(x: Float, y: Float) {
        dest.moveTo(toX(x, y), toY(x, y))
        currentX = x
        currentY = y
    }

    fun lineDelta(dx: Float, dy: Float) {
        lineTo(currentX + dx, currentY + dy)
    }

    private fun lineTo(x: Float, y: Float) {
        dest.lineTo(toX(x, y), toY(x, y))
        currentX = x
        currentY = y
    }


    fun curveDelta(dx1: Float, dy1: Float, dx2: Float, dy2: Float, dx: Float, dy: Float) {
        curveTo(currentX + dx1, currentY + dy1, currentX + dx2, currentY + dy2, currentX + dx, currentY + dy)
    }

    fun curveTo(x1: Float, y1: Float, x2: Float, y2: Float, x: Float, y: Float) {
        dest.curveTo(
            toX(x1, y1), toY(x1, y1),
            toX(x2, y2), toY(x2, y2),
            toX(x, y), toY(x, y)
        )
        currentX = x
        currentY = y
    }

    private fun toX(x: Float, y: Float): Float {
        // Applies rotA and rotB first, then the scale, then the offset; with the defaults of 1 and
        // 0 this reduces to x*factor+destX.
        return (rotA * x + rotB * y) * factor + destX
    }

    private fun toY(x: Float, y: Float): Float {
        // y is flipped against srcHeight before scaling, so source y 0 lands at the top of the
        // box; for example, srcHeight 50, factor 2 and destY 10 map y 0 to 110.
        return (rotA * (srcHeight - y) + rotB * x) * factor + destY
    }

    fun setWindRule(windRule: WindRule) {
        dest.setWindRule(windRule)
    }

    fun fill() {
        dest.fill()
    }

    fun setFillColor(color: CatColor) {
        dest.setNonStrokingColor(color)
    }

    fun closePath() {
        dest.closePath()
        // After a close, later delta calls are measured from the source origin, not from the start
        // of the closed subpath.
        currentX = 0.0f
        currentY = 0f
    }

    fun setRotation(rotA: Float, rotB: Float) {
        this.rotA = rotA
        this.rotB = rotB
    }
}
