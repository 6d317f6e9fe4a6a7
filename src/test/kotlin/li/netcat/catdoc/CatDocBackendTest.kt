package li.netcat.catdoc

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import javax.imageio.metadata.IIOMetadataNode
import li.netcat.catdoc.backend.CatDocBackend
import li.netcat.catdoc.backend.PageCreationProperties
import li.netcat.catdoc.grab.DefaultTextAreaInterest
import li.netcat.catdoc.grab.TextAreaInterest
import li.netcat.catdoc.grab.TextInterest
import li.netcat.catdoc.image.ImageBackend
import li.netcat.catdoc.pdfbox.PdfBoxBackend
import li.netcat.catdoc.renderer.ImageRenderer
import li.netcat.catdoc.renderer.TextBlockRenderer
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.text.PDFTextStripper
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CatDocBackendTest {

    private val text = "Zahlteil für Grüezi AG"

    /**
     * A 200 x 100 pt page at 72 dpi (1 px per pt): the text near the top left, and a red 20 x 10
     * image whose top-left corner is at (100, 80), i.e. 20 pt below the page top.
     */
    private fun drawPage(backend: CatDocBackend): ByteArray {
        val red = BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB).apply {
            createGraphics().apply { color = Color.RED; fillRect(0, 0, 20, 10); dispose() }
        }
        val png = ByteArrayOutputStream().also { ImageIO.write(red, "png", it) }.toByteArray()

        backend.createDocument().use { document ->
            val page = document.appendPage(PageCreationProperties(200f, 100f, 72f))
            val stream = page.createContentStream()
            TextBlockRenderer(document).apply {
                isTopAlign = true
                addText(text)
            }.render(stream, 10f, 95f)
            ImageRenderer(document).renderImage(stream, document.embedImage(png, "red"), 100f, 80f)
            stream.close()
            return ByteArrayOutputStream().also { document.save(it) }.toByteArray()
        }
    }

    @Test
    fun `a page drawn through PDFBox holds the text and the image`() {
        val pdf = drawPage(PdfBoxBackend())

        PDDocument.load(pdf).use { document ->
            assertEquals(text, PDFTextStripper().getText(document).trim())
            assertEquals(1, document.getPage(0).resources.xObjectNames.count())
        }

        // Text areas are given left, right, top, bottom, in points from the page top.
        val area = DefaultTextAreaInterest(0f, 200f, 0f, 30f)
        val empty = DefaultTextAreaInterest(0f, 200f, 30f, 100f)
        PdfBoxBackend().createDocument(ByteArrayInputStream(pdf)).use { document ->
            document.getPageAt(0).grabText(object : TextInterest {
                override val textAreaInterests: List<TextAreaInterest> = listOf(area, empty)
            })
        }
        assertEquals(text, area.text.trim())
        assertEquals("", empty.text.trim())
    }

    @Test
    fun `the same page drawn to PNG has the image where it belongs`() {
        val png = drawPage(ImageBackend())

        val reader = ImageIO.getImageReadersByFormatName("png").next()
        reader.input = ImageIO.createImageInputStream(ByteArrayInputStream(png))
        val image = reader.read(0)
        fun isRed(x: Int, y: Int) = image.getRGB(x, y) and 0xFFFFFF == 0xFF0000
        // The image covers rows 20 to 29 and columns 100 to 119.
        assertTrue(isRed(110, 20) && isRed(110, 29) && isRed(100, 25) && isRed(119, 25))
        assertTrue(!isRed(110, 19) && !isRed(110, 30) && !isRed(99, 25) && !isRed(120, 25))
        // The text is drawn in the top band.
        assertTrue((0 until 20).any { y -> (10 until 100).any { x -> image.getRGB(x, y) and 0xFFFFFF != 0xFFFFFF } })

        // 72 dpi are 2835 pixels per metre.
        val pHYs = reader.getImageMetadata(0).getAsTree("javax_imageio_png_1.0").let { root ->
            (root as IIOMetadataNode).getElementsByTagName("pHYs").item(0) as IIOMetadataNode
        }
        assertEquals("2835", pHYs.getAttribute("pixelsPerUnitXAxis"))
    }

    @Test
    fun `lines drawn to PNG end at their end points, and are solid again once the dash pattern is cleared`() {
        val png = ImageBackend().createDocument().use { document ->
            // 720 dpi: 10 pixels per point
            val stream = document.appendPage(PageCreationProperties(200f, 100f, 720f)).createContentStream()
            // A 1 pt line from x 50 to 150 at y 50, with the line settings as they start.
            stream.moveTo(50f, 50f)
            stream.lineTo(150f, 50f)
            stream.stroke()
            // A 4 pt line at y 20, drawn after a dash pattern was set and cleared again.
            stream.setLineWidth(4f)
            stream.setLineDashPattern(floatArrayOf(2f, 2f), 0f)
            stream.setNoDashPattern()
            stream.moveTo(50f, 20f)
            stream.lineTo(150f, 20f)
            stream.stroke()
            stream.close()
            ByteArrayOutputStream().also { document.save(it) }.toByteArray()
        }

        val image = ImageIO.read(ByteArrayInputStream(png))
        fun isInk(x: Int, y: Int) = image.getRGB(x, y) and 0xFFFFFF != 0xFFFFFF
        // y 50 is row 500: butt caps end the line at columns 500 and 1500, a square cap would reach 1505.
        assertTrue(isInk(505, 500) && isInk(1495, 500))
        assertTrue(!isInk(497, 500) && !isInk(1503, 500))
        // y 20 is row 800, drawn without gaps.
        assertTrue((505 until 1495).all { isInk(it, 800) })
    }

    @Test
    fun `a text block wrapped at its maximum width reports the width of its widest line`() {
        PdfBoxBackend().createDocument().use { document ->
            val block = TextBlockRenderer(document).apply {
                maxWidth = 80f
                addText(text)
            }
            assertTrue(block.currentWidth > 40f && block.currentWidth <= 80f)
        }
    }
}
