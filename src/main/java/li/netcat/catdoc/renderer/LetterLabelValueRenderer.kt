/*
 * Sets up a block of label and value pairs on a letter page, positioned from the top edge and the
 * left border. Callers clear the block, add pairs one at a time and then render it. Each pair is
 * appended to a single shared text block, which also carries the pair spacing.
 */
package li.netcat.catdoc.renderer

import li.netcat.catbase.PT_PER_MM
import li.netcat.catdoc.backend.CatColor
import li.netcat.catdoc.backend.CatDocument
import li.netcat.catdoc.backend.CatFont
import li.netcat.catdoc.backend.CatStream

/** Renders label / value pairs on the letter page */
open class LetterLabelValueRenderer(document: CatDocument) : AbstractPageRenderer() {
    private val textRenderer = TextBlockRenderer(document)
    var labelColor: CatColor = CatColor.BLACK
    var valueColor: CatColor = CatColor.BLACK
    // millimeters converted to points
    var topLabels = 55f * PT_PER_MM
    var labelFont: CatFont = document.createArialFont(8.0f, true)
    var valueFont: CatFont = document.createArialFont(10.0f, false)
    var additionalGap = 2f * PT_PER_MM
    var addEmptyLine = false

    // clears all labels
    fun clearLabels() {
        textRenderer.clearText()
    }

    // adds a label / value pair
    fun addLabelValue(label: String, value: String) {
        // Color and font are switched before each addText so the label and the value each get
        // their own style in the same block.
        textRenderer.color = labelColor
        textRenderer.font = labelFont
        textRenderer.addText(label)
        textRenderer.color = valueColor
        textRenderer.font = valueFont
        textRenderer.addText(value)
        // When addEmptyLine is set, an empty text adds a blank line after the value.
        if(addEmptyLine) textRenderer.addText("")
        // Spaces the next pair additionalGap lower.
        textRenderer.moveBaseLine(additionalGap)
    }

    final override fun render(stream: CatStream) {
        // Turns the distance from the top edge into a y coordinate counted up from the page
        // bottom.
        val top = paperHeight - topLabels
        val left = leftBorder
        textRenderer.render(stream, left, top)
    }
}
