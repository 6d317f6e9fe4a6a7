/*
 * Draws the letter's closing text as a top-aligned block at the left border, topExtro below the
 * page top, with its width limited by maxWidth.
 */
package li.netcat.catdoc.renderer

import li.netcat.catbase.PT_PER_MM
import li.netcat.catdoc.backend.CatColor
import li.netcat.catdoc.backend.CatDocument
import li.netcat.catdoc.backend.CatFont
import li.netcat.catdoc.backend.CatStream

open class LetterExtroRenderer(
    document: CatDocument
) : AbstractPageRenderer() {

    var extro: String = ""

    private val textRenderer: TextBlockRenderer = TextBlockRenderer(document)

    var extroColor: CatColor = CatColor.BLACK

    var topExtro = 158 * PT_PER_MM    // 158mm
    /**
     * This is captured once at construction from the default borders and paper width, so later
     * border changes do not update it.
     */
    var maxWidth = availableWidth

    var extroFont: CatFont

    init {
        extroFont = document.createArialFont(10.0f, false)
    }

    override fun render(stream: CatStream) {
        val y = paperHeight - topExtro
        val x = leftBorder

        textRenderer.font = extroFont
        textRenderer.maxWidth = maxWidth
        textRenderer.color = extroColor

        // Clearing is needed because the same text renderer persists across calls.
        textRenderer.clearText()
        textRenderer.addText(extro)
        textRenderer.isTopAlign = true

        textRenderer.render(stream, x, y)
    }
}
