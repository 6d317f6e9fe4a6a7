/*
 * Draws the currency and amount fields of both the receipt and the payment part, using labels from
 * the Texts resource bundle for the given locale. One TextBlockRenderer is reused for four text
 * blocks, so each block is followed by clearText, and fonts and baseline distance are reset before
 * each section. When the amount is null or empty, only the labels are printed and BlankBoxRenderer
 * draws corner-marked boxes where the amount can be written by hand.
 */
package li.netcat.swissqr.internal.renderer

import java.util.Locale
import java.util.ResourceBundle

import li.netcat.catbase.PT_PER_MM
import li.netcat.catdoc.backend.CatStream
import li.netcat.catdoc.renderer.TextBlockRenderer
import li.netcat.swissqrmodel.SqrCurrency

class AmountRenderer(private val currency: SqrCurrency,
                     private val amount: String?,
                     private val locale: Locale) {

    fun renderAmounts(stream: CatStream) {
        // An empty string is treated like null, so both lead to blank boxes instead of an empty
        // value line.
        val filledAmount: String? = amount?.takeIf { it.isNotEmpty() }
        val bundle = ResourceBundle.getBundle("Texts", locale)
        val doc = stream.document

        val renderer = TextBlockRenderer(doc)
        val currencyStr = bundle.getString("txt_currency")
        val amountStr = bundle.getString("txt_amount")

        renderer.isTopAlign = true

        val headline = doc.createArialFont(6f, true)
        val text = doc.createArialFont(8f, false)
        renderer.fixedBaselineDistance = 11f

        // Receipt - Currency / Amount
        renderer.font = headline
        renderer.addText(currencyStr)
        renderer.font = text
        renderer.addText(currency.text)
        renderer.render(stream, 5 * PT_PER_MM, 37 * PT_PER_MM)
        renderer.clearText()

        renderer.font = headline
        renderer.addText(amountStr)
        if (filledAmount != null) {
            renderer.font = text
            renderer.addText(filledAmount)
        }
        renderer.render(stream, 17 * PT_PER_MM, 37 * PT_PER_MM)
        renderer.clearText()

        // Payment part - Currency / Amount
        val headline2 = doc.createArialFont(8f, true)
        val text2 = doc.createArialFont(10f, false)
        renderer.fixedBaselineDistance = 13f

        renderer.font = headline2
        renderer.addText(currencyStr)
        renderer.font = text2
        renderer.addText(currency.text)
        // Read before render and clearText, while the currency block is still loaded; the
        // payment-part blank box below is placed relative to this value.
        val lastBaseLine = renderer.lastBaseLine
        renderer.render(stream, 67 * PT_PER_MM, 37 * PT_PER_MM)
        renderer.clearText()

        renderer.font = headline2
        renderer.addText(amountStr)
        if (filledAmount != null) {
            renderer.font = text2
            renderer.addText(filledAmount)
        }
        // No clearText follows this last block because the renderer is not used again.
        renderer.render(stream, 82 * PT_PER_MM, 37 * PT_PER_MM)

        // If no amount was filled, draw blank boxes on receipt and payment part
        if (filledAmount == null) {
            // The receipt box spans 27 to 37 mm vertically, so its top lines up with the 37 mm
            // text top.
            BlankBoxRenderer().renderBlankBox(stream, 27 * PT_PER_MM, 27 * PT_PER_MM, 30 * PT_PER_MM, 10 * PT_PER_MM)
            // The box top is the 37 mm text top minus the stored baseline plus the value font's
            // cap height, and its bottom is 15 mm below that.
            BlankBoxRenderer().renderBlankBox(stream, 78 * PT_PER_MM, 37 * PT_PER_MM - lastBaseLine + text2.capHeight - 15 * PT_PER_MM, 40 * PT_PER_MM, 15 * PT_PER_MM)
        }
    }
}
