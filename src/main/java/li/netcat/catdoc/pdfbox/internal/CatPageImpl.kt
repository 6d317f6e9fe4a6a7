/*
 * Wraps a PDFBox page as a CatPage. The constructor either adopts an existing page or creates one
 * and appends it to the owning document. Drawing goes through CatStreamImpl streams opened on the
 * page. grabText reads text from rectangular regions and hands each result back to the interest
 * that asked for it. Page size is read live from the media box.
 */
package li.netcat.catdoc.pdfbox.internal

import java.awt.geom.Rectangle2D
import kotlin.math.abs
import kotlin.math.min
import li.netcat.catdoc.backend.CatDocument
import li.netcat.catdoc.backend.CatPage
import li.netcat.catdoc.backend.CatStream
import li.netcat.catdoc.backend.PageCreationProperties
import li.netcat.catdoc.grab.TextInterest
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.text.PDFTextStripperByArea

internal class CatPageImpl(
    val catDocumentImpl: CatDocumentImpl,
    existingPdPage: PDPage? = null,
    properties: PageCreationProperties? = null
) : CatPage {

    val pdPage: PDPage

    /**
     * When no page is given, a new one is sized from the properties, or A4 if there are none, and
     * is added to the document so it is part of the output.
     */
    init {
        if (existingPdPage == null) {
            val mediaBox = if (properties == null) {
                PDRectangle.A4
            } else {
                PDRectangle(properties.width, properties.height)
            }
            pdPage = PDPage(mediaBox).also(catDocumentImpl.pdDocument::addPage)
        } else {
            pdPage = existingPdPage
        }
    }

    override val document: CatDocument
        get() = catDocumentImpl

    override fun createContentStream(): CatStream = CatStreamImpl(this)

    override fun grabText(textInterest: TextInterest) {
        val textStripper = PDFTextStripperByArea()

        val areas = textInterest.textAreaInterests

        // Each region is named by its list index so its text can be matched back to its interest
        // after extraction. Corners may come in any order: x1 = 100 and x2 = 40 give x = 40 and
        // width = 60.
        for (index in areas.indices) {
            val textAreaInterest = areas[index]
            textStripper.addRegion(
                index.toString(),
                Rectangle2D.Float().apply {
                    x = min(textAreaInterest.x1, textAreaInterest.x2)
                    y = min(textAreaInterest.y1, textAreaInterest.y2)
                    width = abs(textAreaInterest.x2 - textAreaInterest.x1)
                    height = abs(textAreaInterest.y2 - textAreaInterest.y1)
                }
            )
        }

        // Every region must be added before this single extraction pass over the page.
        textStripper.extractRegions(pdPage)

        for (index in areas.indices) {
            areas[index].onTextFound(
                correctText(
                    textStripper.getTextForRegion(index.toString()) ?: ""
                )
            )
        }
    }

    // If any character lies above 0xFF, every character is reduced to its low byte.
    private fun correctText(text: String): String {
        if (text.none { it > 255.toChar() }) {
            return text
        }
        val result = StringBuffer()
        for (char in text) {
            result.append((char.code and 0xFF).toChar())
        }
        return result.toString()
    }

    override val pageWidth: Float
        get() = pdPage.mediaBox.width

    override val pageHeight: Float
        get() = pdPage.mediaBox.height
}
