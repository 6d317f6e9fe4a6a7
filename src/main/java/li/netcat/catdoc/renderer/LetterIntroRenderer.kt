/*
 * Draws the letter's opening text as a top-aligned block at the left border, topIntro below the
 * page top, with its width limited by maxWidth.
 */
package li.netcat.catdoc.renderer

import li.netcat.catbase.PT_PER_MM
import li.netcat.catdoc.backend.CatColor
import li.netcat.catdoc.backend.CatDocument
import li.netcat.catdoc.backend.CatFont
import li.netcat.catdoc.backend.CatStream

open class LetterIntroRenderer(
    document: CatDocument
) : AbstractPageRenderer() {

    var intro: String = ""

    private val textRenderer: TextBlockRenderer = TextBlockRenderer(document)

    var introColor: CatColor = CatColor.BLACK

    var topIntro = 93 * PT_PER_MM  // 93mm
    /**
     * This is taken from the borders at construction, so assigning leftBorder or rightBorder
     * afterwards leaves it unchanged.
     */
    var maxWidth = availableWidth

    var introFont: CatFont

    init {
        introFont = document.createArialFont(10.0f, false)
    }

    override fun render(stream: CatStream) {
        // Converts the top offset into stream y, which counts upward from the bottom edge.
        val y = paperHeight - topIntro
        val x = leftBorder

        textRenderer.font = introFont
        textRenderer.color = introColor
        textRenderer.maxWidth = maxWidth

        textRenderer.clearText()
        textRenderer.addText(intro)
        textRenderer.isTopAlign = true

        textRenderer.render(stream, x, y)
    }
}
