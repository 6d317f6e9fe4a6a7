/*
 * Turns relative pacman steps into absolute CatStream path commands, using the same scaling and y
 * flip as the rectangle canvas. It tracks the current grid point and the start of the subpath. The
 * current point lets each step become a lineTo, and the start point lets closePath return there.
 */
package li.netcat.swissqr.internal.catdoc

import li.netcat.catdoc.backend.CatStream
import li.netcat.swissqr.internal.qrcode.PacmanCanvas

class CatDocPacmanCanvas(
    val stream: CatStream,
    val xDest: Float,
    val yDest: Float,
    val sizeDest: Float
) : PacmanCanvas {

    var factor = 1f
    private var sourceDimension = 0

    /**
     * The current point is kept in grid units and is converted only when it is emitted.
     */
    private var xPos = 0
    private var yPos = 0
    private var xStart = 0
    private var yStart = 0

    override fun initDimension(dimension: Int) {
        sourceDimension = dimension
        factor = sizeDest / dimension
    }

    override fun moveTo(x: Int, y: Int) {
        xPos = x
        yPos = y
        xStart = x
        yStart = y
        stream.moveTo(toX(x), toY(y))
    }

    override fun lineUp(distance: Int) {
        yPos -= distance
        // A step that ends back at the subpath start emits nothing, because closePath draws that
        // last edge.
        if (xPos != xStart || yPos != yStart) {
            stream.lineTo(toX(xPos), toY(yPos))
        }
    }

    override fun lineLeft(distance: Int) {
        xPos -= distance
        if (xPos != xStart || yPos != yStart) {
            stream.lineTo(toX(xPos), toY(yPos))
        }
    }

    override fun lineRight(distance: Int) {
        xPos += distance
        if (xPos != xStart || yPos != yStart) {
            stream.lineTo(toX(xPos), toY(yPos))
        }
    }

    override fun lineDown(distance: Int) {
        yPos += distance
        if (xPos != xStart || yPos != yStart) {
            stream.lineTo(toX(xPos), toY(yPos))
        }
    }

    override fun closePath() {
        // A close is accepted only when the current point shares a row or column with the start,
        // which keeps the closing edge axis-parallel. For example, closing from (3,5) to a start
        // of (3,1) passes, but closing from (4,5) fails.
        require(xPos == xStart || yPos == yStart) {
            "close form ($xPos, $yPos) to ($xStart, $yStart) not allowed."
        }
        xPos = xStart
        yPos = yStart
        stream.closePath()
    }

    override fun fill() {
        stream.fill()
    }

    private fun toX(x: Int): Float {
        return x * factor + xDest
    }

    private fun toY(y: Int): Float {
        return (sourceDimension - y) * factor + yDest
    }
}
