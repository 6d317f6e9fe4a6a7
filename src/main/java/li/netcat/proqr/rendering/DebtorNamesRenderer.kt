/*
 * Prints one or two debtor names in their own content stream, top-aligned at the 20 mm left
 * margin, 20 mm below the top of the 297 mm page.
 */
package li.netcat.proqr.rendering

import li.netcat.catbase.PT_PER_MM
import li.netcat.catdoc.backend.CatPage
import li.netcat.catdoc.backend.CatStream
import li.netcat.catdoc.renderer.TextBlockRenderer

class DebtorNamesRenderer(
    private val name1: String,
    private val name2: String?
) {

    fun renderNames(page: CatPage) {
        page.createContentStream().use { stream ->
            renderNamesToStream(stream)
        }
    }

    // Lengths are given in millimetres and converted to points (1 mm = 2.8346457 pt).
    private fun renderNamesToStream(stream: CatStream) {
        val doc = stream.document

        val yDist = 6f * PT_PER_MM
        val paymentPartBottom = 20f * PT_PER_MM
        val marginLeft = 20f * PT_PER_MM
        val pageHeight = 297f * PT_PER_MM
        val startY = pageHeight - paymentPartBottom

        val font = doc.createArialFont(10f, false)

        val ctb = TextBlockRenderer(doc)

        ctb.maxWidth = 100f * PT_PER_MM
        ctb.font = font
        ctb.isTopAlign = true

        ctb.addText(name1)
        ctb.render(stream, marginLeft, startY)
        if (name2 != null) {
            // The second block starts below the first by the first block's last baseline plus 6
            // mm; a lastBaseLine of 12 mm puts it at 277 - 18 = 259 mm.
            val startY2 = startY - (ctb.lastBaseLine + yDist)
            ctb.clearText()
            ctb.addText(name2)
            ctb.render(stream, marginLeft, startY2)
        }
    }
}
