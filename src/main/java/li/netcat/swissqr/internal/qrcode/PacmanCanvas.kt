/*
 * Target for outlines built on a unit grid: a start point, straight steps, close and fill.
 */
package li.netcat.swissqr.internal.qrcode

interface PacmanCanvas {

    fun initDimension(dimension: Int)

    fun moveTo(x: Int, y: Int)

    fun lineUp(distance: Int)

    fun lineLeft(distance: Int)

    fun lineRight(distance: Int)

    fun lineDown(distance: Int)

    fun closePath()

    fun fill()
}
