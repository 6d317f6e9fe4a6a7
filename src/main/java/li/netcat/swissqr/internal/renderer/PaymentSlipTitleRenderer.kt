/*
 * Prints the slip's localized titles in bold Arial: 11 pt titles for the receipt at x 5 mm and the
 * payment part at x 67 mm, both top-aligned at 100 mm, then a 6 pt acceptance point label
 * right-aligned at x 57 mm, y 23 mm.
 */
package li.netcat.swissqr.internal.renderer

import java.util.Locale
import java.util.ResourceBundle

import li.netcat.catbase.PT_PER_MM
import li.netcat.catdoc.HorizontalAnchor
import li.netcat.catdoc.backend.CatStream
import li.netcat.catdoc.renderer.TextBlockRenderer

class PaymentSlipTitleRenderer(private val locale: Locale) {

    fun renderTitles(stream: CatStream) {
        val bundle = ResourceBundle.getBundle("Texts", locale)
        val doc = stream.document
        val renderer = TextBlockRenderer(doc)

        renderer.font = doc.createArialFont(11f, true)
        renderer.isTopAlign = true

        // Receipt title
        renderer.addText(bundle.getString("txt_receipt"))
        renderer.render(stream, 5 * PT_PER_MM, 100 * PT_PER_MM)
        renderer.clearText()

        // Payment part title
        renderer.addText(bundle.getString("txt_payment_part"))
        renderer.render(stream, 67 * PT_PER_MM, 100 * PT_PER_MM)
        renderer.clearText()

        // Acceptance point title (with font size of 6 and aligned right)
        renderer.font = doc.createArialFont(6f, true)
        renderer.align = HorizontalAnchor.RIGHT
        renderer.addText(bundle.getString("txt_acceptance_point"))
        // No clearText is needed after this last block, since the renderer is discarded.
        renderer.render(stream, 57 * PT_PER_MM, 23 * PT_PER_MM)
    }
}
