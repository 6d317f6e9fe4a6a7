/*
 * Target for drawing a square grid as integer cell rectangles followed by one fill.
 */
package li.netcat.swissqr.internal.qrcode

interface MultiRectangleCanvas {

    fun initDimension(dimension: Int)

    fun addRect(x: Int, y: Int, width: Int, height: Int)

    fun fill()
}
