/*
 * Maps a square grid of cells onto a square CatStream area at (xDest, yDest) with side sizeDest,
 * flipping y so that grid row 0 lands at the top. initDimension must run before drawing, because
 * it sets the scale and the flip height.
 */
package li.netcat.swissqr.internal.catdoc

import li.netcat.catdoc.backend.CatStream
import li.netcat.swissqr.internal.qrcode.MultiRectangleCanvas

class CatDocMultiRectangleCanvas(
    val stream: CatStream,
    val xDest: Float,
    val yDest: Float,
    val sizeDest: Float
) : MultiRectangleCanvas {

    var factor = 1f
    private var sourceDimension = 0

    override fun initDimension(dimension: Int) {
        sourceDimension = dimension
        factor = sizeDest / dimension
    }

    override fun addRect(x: Int, y: Int, width: Int, height: Int) {
        // The rectangle is anchored at its grid edge y + height, which after the flip is its
        // smaller stream y.
        stream.addRect(toX(x), toY(y + height), width * factor, height * factor)
    }

    fun moveTo(x: Int, y: Int) {
        stream.moveTo(toX(x), toY(y))
    }

    fun lineTo(x: Int, y: Int) {
        stream.lineTo(toX(x), toY(y))
    }

    fun closePath() {
        stream.closePath()
    }

    override fun fill() {
        stream.fill()
    }

    private fun toX(x: Int): Float {
        return x * factor + xDest
    }

    private fun toY(y: Int): Float {
        // For example, dimension 25 and sizeDest 50 give a factor of 2, so grid y 0 maps to yDest
        // + 50 and y 25 maps to yDest.
        return (sourceDimension - y) * factor + yDest
    }
}
