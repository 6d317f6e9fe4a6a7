package li.netcat.testutil

import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.client.j2se.BufferedImageLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.rendering.PDFRenderer

/** Test support: reads the QR code of a bill from an image, a PNG file or a page of a PDF file. */
object QrDecode {
    fun fromImage(image: BufferedImage): String {
        val bitmap = BinaryBitmap(HybridBinarizer(BufferedImageLuminanceSource(image)))
        return QRCodeReader().decode(bitmap, mapOf(DecodeHintType.TRY_HARDER to true)).text
    }

    /** A PDF page is rendered at 200 dpi, enough for the 46 mm code of a payment part. */
    fun fromFile(file: File, pageIndex: Int = 0): String =
        if (file.name.endsWith(".pdf")) {
            PDDocument.load(file).use { fromImage(PDFRenderer(it).renderImageWithDPI(pageIndex, 200f)) }
        } else {
            fromImage(ImageIO.read(file))
        }
}
