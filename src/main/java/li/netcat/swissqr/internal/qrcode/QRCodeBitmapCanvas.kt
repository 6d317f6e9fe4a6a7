/*
 * Target receiving a square grid's size and then each cell's black or white state.
 */
package li.netcat.swissqr.internal.qrcode

interface QRCodeBitmapCanvas {

    fun initDimension(dimension: Int)

    fun setBit(x: Int, y: Int, isBlack: Boolean)
}
