package li.netcat.swissqr.internal.renderer

import li.netcat.catbase.PT_PER_MM
import li.netcat.catdoc.HorizontalAnchor
import li.netcat.catdoc.backend.CatStream
import li.netcat.catdoc.renderer.TextBlockRenderer

class AdRenderer(private val ad: String) {

    fun renderAd(stream: CatStream) {
        // Nothing is drawn for an empty ad text.
        if (ad.isEmpty())
            return
        val doc = stream.document

        val renderer = TextBlockRenderer(doc)
        renderer.font = doc.createArialFont(6f, true)
        renderer.isTopAlign = true
        // The right edge is anchored at 200 mm and the top at 107.8 mm, above the 105 mm cut line.
        renderer.align = HorizontalAnchor.RIGHT
        renderer.addText(ad)
        renderer.render(stream, 200 * PT_PER_MM, 107.8f * PT_PER_MM)
        renderer.clearText()
    }
}
