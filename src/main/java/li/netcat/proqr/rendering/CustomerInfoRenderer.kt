/*
 * Draws a fixed customer-information page: a centered image loaded from the classpath, with
 * localized text blocks above and below it. renderCustomerInfoToPage opens one content stream,
 * draws the image first and the text second, and closes the stream afterwards.
 */
package li.netcat.proqr.rendering

import java.io.IOException
import java.util.ResourceBundle
import li.netcat.catbase.PT_PER_MM
import li.netcat.catbase.readAllAndClose
import li.netcat.catdoc.backend.CatDocument
import li.netcat.catdoc.backend.CatPage
import li.netcat.catdoc.backend.CatStream
import li.netcat.catdoc.renderer.TextBlockRenderer

// Lengths are given in millimetres and converted to points (1 mm = 2.8346457 pt).
class CustomerInfoRenderer(val infoData: CustomerInfoData) {

    companion object {
        /**
         * Loaded once, on first use, and shared by every renderer instance.
         */
        val imageData: ByteArray by lazy {
            this.javaClass.getResourceAsStream("/Replacement.png").readAllAndClose()
        }
    }

    @Throws(IOException::class)
    fun renderCustomerInfoToPage(page: CatPage) {
        page.createContentStream().use { stream ->
            renderImage(page.document, stream)
            renderText(stream)
        }
    }

    @Throws(IOException::class)
    private fun renderImage(doc: CatDocument, stream: CatStream) {
        val image = doc.embedImage(imageData, "Replacement")
        val imgHeight = 48f * PT_PER_MM
        val imgBottom = 136f * PT_PER_MM
        // Height is fixed at 48 mm and width follows the aspect ratio, so a 400x200 image becomes
        // 96 mm wide and starts at (210 - 96) / 2 = 57 mm, centered on the 210 mm width.
        val imgWidth = image.width * imgHeight / image.height
        val imgLeft = (210f * PT_PER_MM - imgWidth) / 2
        stream.drawImage(image, imgLeft, imgBottom, imgWidth, imgHeight)
    }

    private fun renderText(stream: CatStream) {
        val doc = stream.document
        val headlineFont = doc.createArialFont(11f, true)
        val textFont = doc.createArialFont(10f, false)

        val marginLeft = 20f * PT_PER_MM
        val headerTop = 201f * PT_PER_MM
        // 5 mm below the image's bottom edge at 136 mm.
        val imgBelowHeaderTop = 131f * PT_PER_MM
        val maxWidth = 210f * PT_PER_MM - 2 * marginLeft

        val res = ResourceBundle.getBundle(
            "ProQrTexts",
            infoData.locale
        )

        val ctb = TextBlockRenderer(doc)

        ctb.font = headlineFont
        ctb.isTopAlign = true
        ctb.maxWidth = maxWidth

        ctb.addText(res.getString("wrd_customer_info_0"))

        ctb.font = textFont
        ctb.moveBaseLine(1.5f * PT_PER_MM)
        ctb.addText(res.getString("wrd_customer_info_1"))
        ctb.render(stream, marginLeft, headerTop)
        // The font is not reassigned, so the closing text keeps the body font.
        ctb.clearText()

        ctb.addText(res.getString("wrd_customer_info_2"))
        ctb.render(stream, marginLeft, imgBelowHeaderTop)
    }

}
