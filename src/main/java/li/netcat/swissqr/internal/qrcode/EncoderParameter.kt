/*
 * Holds the error correction level and the character encoding name for the encoder; either may be
 * null.
 */
package li.netcat.swissqr.internal.qrcode

data class EncoderParameter(
    val errorCorrectionLevel: QRCodeErrorCorrectionLevel?,
    val encoding: String?,
)
