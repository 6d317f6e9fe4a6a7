/*
 * Draws the recipient address as a top-aligned text block at a fixed distance from the page's left
 * and top edges, using a configurable font and colour.
 */
package li.netcat.catdoc.renderer

import li.netcat.catbase.PT_PER_MM
import li.netcat.catdoc.backend.CatColor
import li.netcat.catdoc.backend.CatDocument
import li.netcat.catdoc.backend.CatFont
import li.netcat.catdoc.backend.CatStream

open class LetterAddressRenderer(
    document: CatDocument
) : AbstractPageRenderer() {

    var address: String = ""

    private val textRenderer: TextBlockRenderer = TextBlockRenderer(document)

    var addressColor: CatColor =  CatColor.BLACK

    var topAddress = 55 * PT_PER_MM    // 55mm
    var leftAddress = 118 * PT_PER_MM  // 118mm

    var addressFont: CatFont

    init {
        // default settings
        addressFont = document.createArialFont(10.0f, false)
    }

    override fun render(stream: CatStream) {
        // topAddress is measured down from the top edge, while stream y counts up from the bottom,
        // hence the subtraction.
        val y = paperHeight - topAddress
        val x = leftAddress

        // The text renderer is kept between renders, so text from an earlier call must be cleared
        // first.
        textRenderer.clearText()

        textRenderer.color = addressColor
        textRenderer.font = addressFont
        textRenderer.addText(address)
        textRenderer.isTopAlign = true

        textRenderer.render(stream, x, y)
    }
}
