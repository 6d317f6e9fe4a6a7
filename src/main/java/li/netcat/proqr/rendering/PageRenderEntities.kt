package li.netcat.proqr.rendering

import li.netcat.catbase.mm
import li.netcat.catdoc.backend.CatPage
import li.netcat.catdoc.backend.CatStream
import li.netcat.catdoc.renderer.entities.AbstractRenderEntity
import li.netcat.catdoc.renderer.entities.TextRenderEntity

/**
 * Render entities that are rendered to a single page
 */
class PageRenderEntities {
    var addressParagraph : TextRenderEntity? = null
    var renderEntities : List<AbstractRenderEntity>? = null

    fun renderToPage(page : CatPage, excludeScissors : Boolean, excludeCreator : Boolean) {
        // The clip is set before any entity draws, so everything written to this stream is limited
        // to the area above lY.
        page.createContentStream().use { strm ->
            clipUpperPart(strm, excludeScissors, excludeCreator)

            renderEntities?.forEach { it.renderToStream(strm) }
            addressParagraph?.renderToStream(strm)
        }
    }

    private fun clipUpperPart(strm : CatStream, excludeScissors : Boolean, excludeCreator: Boolean) {
        val uX = 0.mm
        val scissorsLeft = 21.5.mm
        val scissorsRight = 33.5.mm

        val creatorLeft = 172.mm
        val creatorRight = 202.mm

        // This assumes the default ISO A4 page size, which is used by QR bills.
        val dX1 = 210.mm
        val dY = 297.mm

        // Each notch rises 3 mm above lY, from 106 to 109 mm.
        val notchTop = 109.mm
        val lY = 106.mm

        // Clip to the page area above lY; the optional notches leave out
        // the creator and scissors areas from the clipping region.
        strm.moveTo(uX, dY)
        strm.lineTo(dX1, dY)
        strm.lineTo(dX1, lY)

        // The outline runs right to left along lY, so the creator notch (172–202 mm) must precede
        // the scissors notch (21.5–33.5 mm), or the path would cross itself.
        if (excludeCreator) {
            strm.lineTo(creatorRight, lY)
            strm.lineTo(creatorRight, notchTop)
            strm.lineTo(creatorLeft, notchTop)
            strm.lineTo(creatorLeft, lY)
        }

        if (excludeScissors) {
            strm.lineTo(scissorsRight, lY)
            strm.lineTo(scissorsRight, notchTop)
            strm.lineTo(scissorsLeft, notchTop)
            strm.lineTo(scissorsLeft, lY)
        }

        strm.lineTo(uX, lY)
        strm.closePath()

        strm.clip()
    }
}
