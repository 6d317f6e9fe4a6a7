/*
 * Draws the letter title at a fixed distance from the top edge, starting at the left border. The
 * text block is rebuilt from title, titleFont and titleColor on every render, so changes to them
 * take effect at the next render.
 */
package li.netcat.catdoc.renderer

import li.netcat.catbase.PT_PER_MM
import li.netcat.catdoc.backend.CatColor
import li.netcat.catdoc.backend.CatDocument
import li.netcat.catdoc.backend.CatFont
import li.netcat.catdoc.backend.CatStream

/** renders the letter title */
open class LetterTitleRenderer(document: CatDocument) : AbstractPageRenderer() {
    var title = ""
    private val textRenderer = TextBlockRenderer(document)
    var titleColor: CatColor = CatColor.BLACK
    // millimeters converted to points
    var topTitle = 44f * PT_PER_MM
    var titleFont: CatFont = document.createArialFont(14.0f, true)

    final override fun render(stream: CatStream) {
        val top = paperHeight - topTitle
        val left = leftBorder
        textRenderer.clearText()
        textRenderer.font = titleFont
        textRenderer.color = titleColor
        textRenderer.addText(title)
        // Top alignment lets the computed y mark the top of the title text.
        textRenderer.isTopAlign = true
        textRenderer.render(stream, left, top)
    }
}
