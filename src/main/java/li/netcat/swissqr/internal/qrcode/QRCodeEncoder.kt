package li.netcat.swissqr.internal.qrcode

import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.encoder.Encoder
import li.netcat.swissqr.internal.qrcode.basicdata.BooleanMatrix

/**
 * Encodes a text to a QR symbol (without quiet zone) and draws its modules onto a canvas.
 */
class QRCodeEncoder {

    private var errorCorrectionLevel = QRCodeErrorCorrectionLevel.M
    private var encoding = "UTF-8"

    /**
     * Null fields keep the defaults, level M and UTF-8.
     */
    fun setEncoderParameters(parameters: EncoderParameter) {
        errorCorrectionLevel = parameters.errorCorrectionLevel ?: QRCodeErrorCorrectionLevel.M
        encoding = parameters.encoding ?: "UTF-8"
    }

    /**
     * Each horizontal run of dark modules becomes one rectangle, all filled at once.
     */
    fun encodeToMultiRectangleCanvas(text: String, canvas: MultiRectangleCanvas) {
        val matrix = encode(text)
        val dimension = matrix.dimension
        canvas.initDimension(dimension)
        for (y in 0 until dimension) {
            var x = 0
            while (x < dimension) {
                if (matrix.get(x, y)) {
                    val start = x
                    while (x < dimension && matrix.get(x, y)) x++
                    canvas.addRect(start, y, x - start, 1)
                } else {
                    x++
                }
            }
        }
        canvas.fill()
    }

    /**
     * Traces the outlines of the dark regions; the buffered canvas merges the unit steps.
     */
    fun encodeToPacmanCanvas(text: String, canvas: PacmanCanvas) {
        val matrix = encode(text)
        canvas.initDimension(matrix.dimension)
        val buffered = BufferedPacmanCanvas(canvas)
        MatrixToPacmanRenderer(matrix, buffered).enumeratePath()
        buffered.flushFill()
    }

    private fun encode(text: String): BooleanMatrix {
        val code = try {
            Encoder.encode(text, errorCorrectionLevel, mapOf(EncodeHintType.CHARACTER_SET to encoding))
        } catch (e: WriterException) {
            throw IllegalArgumentException("Can not encode QR code: ${e.message}", e)
        }
        val source = code.matrix
        val matrix = BooleanMatrix(source.width)
        for (y in 0 until source.height) {
            for (x in 0 until source.width) {
                matrix.set(x, y, source.get(x, y).toInt() == 1)
            }
        }
        return matrix
    }
}
