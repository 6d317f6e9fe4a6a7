package li.netcat.proqr.rendering

import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream

import javafx.scene.image.Image
import javafx.scene.input.Clipboard
import javafx.scene.input.ClipboardContent

import li.netcat.catbase.PT_PER_MM
import li.netcat.catdoc.backend.PageCreationProperties
import li.netcat.catdoc.image.ImageBackend
import li.netcat.proqr.settings.UserSettings
import li.netcat.swissqr.PaymentPartLayoutParameter
import li.netcat.swissqr.PaymentSlipRenderer
import li.netcat.swissqrmodel.SqrPaymentData

/**
 * Renders a payment slip into a .png file.
 */
class PslipPngRenderer(
    val settings: UserSettings,
) {
    var imageFile: File? = null
    var imageData: ByteArray? = null
    var image: Image? = null
    var outputFileHelper: UserSettingsOutputFileHelper = UserSettingsOutputFileHelper(settings)

    fun createPng(paymentData: SqrPaymentData, params: PaymentPartLayoutParameter): File {
        val pslipRenderer = PaymentSlipRenderer(paymentData, params)
        val imageBackend = ImageBackend()

        val dpi = 600F
        // 110 mm converted to points
        val width = 110f * PT_PER_MM
        val properties = PageCreationProperties(0F, width, dpi, false)
        val pngBytes = pslipRenderer.renderPaymentSlip(imageBackend, properties)

        val file = outputFileHelper.getUniquePngOutput(paymentData)
        FileOutputStream(file).use { outStream -> outStream.write(pngBytes) }

        // cache the image and data
        imageFile = file
        // Kept for prepareClipBoard and copyToClipBoard; every createPng call replaces them.
        imageData = pngBytes

        return file
    }

    /**
     * Prepares the clipboard operation by loading the image into memory.
     * It can be accessed by the copyToClipBoard() method.
     *
     */
    fun prepareClipBoard() {
        // Does nothing until createPng has produced data.
        imageData?.also {
            image = Image(ByteArrayInputStream(it))
        }
    }

    /**
     * Copies the image as "image" and a file into the clipboard.
     */
    fun copyToClipBoard() {
        // Does nothing unless prepareClipBoard has loaded an image. The image is the one from the
        // last prepareClipBoard call.
        image?.also { img ->
            val clipboard = Clipboard.getSystemClipboard()
            val content = ClipboardContent()
            content.putImage(img)
            imageFile?.also { file ->
                content.putFiles(listOf(file))
            }
            clipboard.setContent(content)
        }
    }
}
