package li.netcat.swissqr.internal.qrcode

data class EncoderParameter(
    val levelError: QRCodeErrorCorrectionLevel?,
    val encoding: String?,
)
