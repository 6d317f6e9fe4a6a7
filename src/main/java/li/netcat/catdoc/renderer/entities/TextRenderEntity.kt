/*
 * Draws a text string into a rectangle on the page. It uses an embedded custom font when the style
 * carries glyph data and Arial otherwise, converts the millimetre rectangle to points with the y
 * axis flipped, and configures a TextBlockRenderer for wrapping and alignment. The block is then
 * placed by its anchors. The height of the block is only known after addText, so the vertical
 * anchor is computed after the text is added.
 */
package li.netcat.catdoc.renderer.entities

import li.netcat.catbase.PT_PER_MM
import li.netcat.catdoc.HorizontalAnchor
import li.netcat.catdoc.VerticalAnchor
import li.netcat.catdoc.backend.CatStream
import li.netcat.catdoc.renderer.TextBlockRenderer

class TextRenderEntity(
    val text: String,
    val position: RectangleSpec,
    val fontStyle: FontStyleSpec,
    val alignSpec: AlignmentSpec,
    val lineSpace: Double
) : AbstractRenderEntity(4) {
    override fun renderToStream(stream: CatStream) {
        val document = stream.document
        val fontSize = fontStyle.fontSize.toFloat()
        val fontColor = fontStyle.fontColor

        // Create font
        val glyphSpec =  fontStyle.glyphSpec
        val font = if(glyphSpec != null) {
            val fontData = document.embedGlyphs(glyphSpec.data, glyphSpec.name)
            document.createCustomFont(fontData, fontSize)
        } else {
            document.createArialFont(fontSize, fontStyle.isBold, fontStyle.isItalic)
        }

        // Create text block renderer
        val textBlockRenderer = TextBlockRenderer(document)

        // Use position to define the rectangle area
        val rectangleLeft = (position.horizontal.toFloat() * PT_PER_MM)
        // Example: a top edge 20 mm below the page top gives 297 - 20 = 277 mm up from the bottom,
        // which is then scaled to points.
        val rectangleTop = ((pageHeight - position.vertical).toFloat() * PT_PER_MM) // PDF coordinate system starts from bottom-left
        val rectangleWidth = position.width.toFloat() * PT_PER_MM
        val rectangleRight = rectangleLeft + rectangleWidth
        val rectangleHeight = position.height.toFloat() * PT_PER_MM

        // Set up the renderer with font and color
        textBlockRenderer.font = font
        textBlockRenderer.color = fontColor
        textBlockRenderer.isTopAlign = true
        // Only the width limits the text; the rectangle height is used solely for the vertical
        // offset below.
        textBlockRenderer.maxWidth = rectangleWidth
        textBlockRenderer.align = alignSpec.horizontalAlignment
        textBlockRenderer.lineSpaceFactor = lineSpace.toFloat()

        // Add the text to the renderer
        textBlockRenderer.addText(text)

        // Calculate the starting position based on AlignmentSpec
        val textX = when (alignSpec.horizontalAlignment) {
            HorizontalAnchor.LEFT -> rectangleLeft
            HorizontalAnchor.CENTER -> rectangleLeft + rectangleWidth / 2
            HorizontalAnchor.RIGHT -> rectangleRight
        }

        val textY = when (alignSpec.verticalAlignment) {
            VerticalAnchor.TOP -> rectangleTop
            // Example: a 100 pt rectangle holding 40 pt of text starts 30 pt below the top, and
            // BOTTOM would start it 60 pt below.
            VerticalAnchor.CENTER -> rectangleTop - (rectangleHeight - textBlockRenderer.currentHeight) / 2
            VerticalAnchor.BOTTOM -> rectangleTop - (rectangleHeight - textBlockRenderer.currentHeight)
        }

        // Render the text block to the stream
        textBlockRenderer.render(stream, textX, textY)
    }

    /**
     * The page height in the same millimetre unit as position, used to flip the y axis.
     */
    val pageHeight: Int = 297
}
