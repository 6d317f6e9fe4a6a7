package li.netcat.swissqr.internal.qrcode

/**
 * The error correction levels L, M, Q and H; the Swiss QR code uses M.
 */
typealias QRCodeErrorCorrectionLevel = com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
