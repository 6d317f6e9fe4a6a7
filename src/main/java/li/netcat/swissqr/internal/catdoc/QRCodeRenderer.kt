/*
 * Encodes codeText as a QR code at error correction level M with UTF-8 text and paints it black
 * into a square of side size at (x, y). A new encoder is built on every call.
 */
package li.netcat.swissqr.internal.catdoc

import li.netcat.catdoc.backend.CatColor
import li.netcat.catdoc.backend.CatStream
import li.netcat.catdoc.backend.WindRule
import li.netcat.swissqr.internal.qrcode.EncoderParameter
import li.netcat.swissqr.internal.qrcode.QRCodeEncoder
import li.netcat.swissqr.internal.qrcode.QRCodeErrorCorrectionLevel

open class QRCodeRenderer(
    private val codeText: String
) {

    /**
     * When true, cells are drawn as rectangles; when false, cells are drawn as traced outlines.
     */
    var renderAsRectangles = false

    fun paintQRCode(stream: CatStream, x: Float, y: Float, size: Float) {
        val encoder = QRCodeEncoder()
        encoder.setEncoderParameters(EncoderParameter(QRCodeErrorCorrectionLevel.M, "UTF-8"))
        stream.setNonStrokingColor(CatColor.BLACK)
        if (renderAsRectangles) {
            encoder.encodeToMultiRectangleCanvas(codeText, CatDocMultiRectangleCanvas(stream, x, y, size))
        } else {
            // Even-odd filling makes outlines traced around holes inside a shape cut those holes
            // out of the fill.
            stream.setWindRule(WindRule.WIND_EVEN_ODD)
            encoder.encodeToPacmanCanvas(codeText, CatDocPacmanCanvas(stream, x, y, size))
        }
    }

}
