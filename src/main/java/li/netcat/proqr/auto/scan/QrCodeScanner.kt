/*
 * Renders each PDF page at 300 DPI in grayscale and skips pages whose shape is not close to
 * portrait A4. On the pages it keeps, it crops a fixed square from the lower part of the page and
 * tries to decode a QR code there with ZXing. Decoded text goes to
 * SqrPaymentData.fromSwissQrCodeText, and a page enters the result only when that parse returns a
 * value, tagged with its zero-based page index. At most one code is read per page, and the
 * document is closed when the scan ends, even on an exception.
 */
package li.netcat.proqr.auto.scan

import com.google.zxing.BinaryBitmap
import com.google.zxing.ChecksumException
import com.google.zxing.FormatException
import com.google.zxing.NotFoundException
import com.google.zxing.client.j2se.BufferedImageLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import li.netcat.catbase.log.ProgressLogger
import li.netcat.swissqrmodel.SqrPaymentData
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.rendering.ImageType
import org.apache.pdfbox.rendering.PDFRenderer
import java.awt.image.BufferedImage
import java.io.File
import kotlin.math.abs
import kotlin.math.sqrt

class QrCodeScanner {
    /**
     * Optional sink for progress messages; when null, skipped pages are not reported.
     */
    var logger: ProgressLogger? = null

    fun scanAllQrCodes(inputFile: File): List<QrScannedData> {
        val result = mutableListOf<QrScannedData>()
        PDDocument.load(inputFile).use { document ->
            val pdfRenderer = PDFRenderer(document)
            val numPages = document.numberOfPages
            for (i in 0 until numPages) {
                val input = pdfRenderer.renderImageWithDPI(i, 300f, ImageType.GRAY)
                val storedImageWidth = input.width
                val storedImageHeight = input.height
                // This is the width a portrait A4 page would have at this height, since A4 height
                // is its width times the square root of two. Example: a render 3508 px high gives
                // 2480 px expected, so the page is kept. A landscape render 3508 wide and 2480
                // high gives 1753 expected, a difference near 100 percent, so that page is
                // skipped.
                val expectedImageWidth = (storedImageHeight / sqrt(2.0)).toInt()

                // check if aspect ratio is approximately DIN-A4
                val aspectRatioDiff = expectedImageWidth - storedImageWidth
                val aspectRatioDiffAbsolutePercent = abs(aspectRatioDiff) * 100.0 / expectedImageWidth
                if (aspectRatioDiffAbsolutePercent > 10.0) {
                    logger?.log("Skipping page ${i + 1}", false)
                    continue
                }

                // The scale is the rendered width over 210 mm. At 2480 px that is about 11.81 px
                // per mm, so the crop is a 909 px square starting at x 590, y 2291.
                val pixelsPerMillimeterWidth = storedImageWidth / 210f

                val qrCodeSizeInPixels = (77 * pixelsPerMillimeterWidth).toInt()
                val leftOffset = (50 * pixelsPerMillimeterWidth).toInt()
                val topOffset = (194 * pixelsPerMillimeterWidth).toInt()

                val qrCodeImage = BufferedImage(qrCodeSizeInPixels, qrCodeSizeInPixels, BufferedImage.TYPE_BYTE_GRAY)
                qrCodeImage.createGraphics().let {
                    it.drawImage(
                        input,
                        0,
                        0,
                        qrCodeSizeInPixels,
                        qrCodeSizeInPixels,
                        leftOffset,
                        topOffset,
                        leftOffset + qrCodeSizeInPixels,
                        topOffset + qrCodeSizeInPixels,
                        null
                    )
                    it.dispose()
                }

                val source = BufferedImageLuminanceSource(qrCodeImage)
                val bitmap = BinaryBitmap(HybridBinarizer(source))

                // Only these three ZXing failures are swallowed; any other exception leaves the
                // loop and the method.
                try {
                    val decodeResult = QRCodeReader().decode(bitmap)
                    val qrCodeText = decodeResult.text
                    if (qrCodeText != null) {
                        SqrPaymentData.fromSwissQrCodeText(qrCodeText)?.let { sqrData ->
                            result.add(QrScannedData(qrCodeText, i, sqrData))
                        }
                    }
                } catch (e: NotFoundException) {
                    // QR code not found, continue with the next page
                } catch (e: ChecksumException) {
                    // QR code decoding failed, continue with the next page
                } catch (e: FormatException) {
                    // QR code decoding failed, continue with the next page
                }
            }
        }
        return result
    }
}
