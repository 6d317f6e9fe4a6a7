/*
 * Draws the letterhead across the top of the page. It has three parts: a left block with the
 * company name in companyFont followed by street and town, a middle block with three free lines
 * starting at middleBorder, and an optional logo aligned to the right margin. All three parts
 * share the same top y. One text renderer serves both blocks, so it is cleared between them. When
 * logoHeight is null, the left block's measured value also sets the logo height.
 */
package li.netcat.catdoc.renderer

import java.io.IOException

import li.netcat.catbase.PT_PER_MM
import li.netcat.catdoc.backend.CatColor
import li.netcat.catdoc.backend.CatDocument
import li.netcat.catdoc.backend.CatFont
import li.netcat.catdoc.backend.CatImage
import li.netcat.catdoc.backend.CatStream

open class LetterHeaderRenderer(
    document: CatDocument
) : AbstractPageRenderer() {

    // source content
    var companyName: String = ""
    var companyStreet: String = ""
    var companyTown: String = ""
    var line1: String = ""
    var line2: String = ""
    var line3: String = ""
    var companyLogo: CatImage? = null

    var textColor: CatColor = CatColor.BLACK

    // layout config
    var topBorder: Float = 14 * PT_PER_MM   // 14mm
    var logoHeight: Float? = null
    var middleBorder: Float = 66 * PT_PER_MM // 66mm

    var companyFont: CatFont
    var defaultFont: CatFont

    private val textRenderer: TextBlockRenderer
    private val imageRenderer: ImageRenderer

    init {
        // default settings
        companyFont = document.createArialFont(8.0f, true)
        defaultFont = document.createArialFont(8.0f, false)

        textRenderer = TextBlockRenderer(document)
        imageRenderer = ImageRenderer(document)
    }

    @Throws(IOException::class)
    override fun render(stream: CatStream) {
        val y = paperHeight - topBorder
        val renderRightBorder = paperWidth - rightBorder

        textRenderer.clearText()
        textRenderer.isTopAlign = true

        // left text block
        textRenderer.color = textColor
        textRenderer.font = companyFont
        textRenderer.addText(companyName)
        textRenderer.font = defaultFont
        textRenderer.addText(companyStreet)
        textRenderer.addText(companyTown)

        // This is read after all three left lines are added and before rendering; it becomes the
        // default logo height below.
        val leftBlockHeight = textRenderer.lastBaseLine

        textRenderer.render(stream, leftBorder, y)

        // middle text block
        textRenderer.clearText()
        textRenderer.addText(line1)
        textRenderer.addText(line2)
        textRenderer.addText(line3)

        textRenderer.render(stream, middleBorder, y)

        // right logo block
        val logo = companyLogo
        if (logo != null) {
            val logoPresetHeight = logoHeight
            // Only the height is fixed here, and fixImageWidth is never set, so ImageRenderer
            // derives the width from the logo's aspect ratio.
            imageRenderer.fixImageHeight = logoPresetHeight ?: leftBlockHeight
            // TOP_RIGHT places the logo's right edge on renderRightBorder, so the logo extends
            // leftward from the right margin.
            imageRenderer.anchor = ImageRenderer.Anchor.TOP_RIGHT
            imageRenderer.renderImage(stream, logo, renderRightBorder, y)
        }
    }
}
