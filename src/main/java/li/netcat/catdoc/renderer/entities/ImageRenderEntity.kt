/*
 * Draws an embedded image at a position given in millimetres, converting it to points and flipping
 * the vertical axis against a fixed page height; the size strategy decides which image dimension
 * is fixed.
 */
package li.netcat.catdoc.renderer.entities

import java.io.IOException

import li.netcat.catbase.PT_PER_MM
import li.netcat.catdoc.SizeStrategy
import li.netcat.catdoc.backend.CatStream
import li.netcat.catdoc.renderer.ImageRenderer

class ImageRenderEntity(val imageSpec: ImageSpec, val rectangle: RectangleSpec, val sizeStrategy: SizeStrategy)
    : AbstractRenderEntity(2) {
    /**
     * Page height in millimetres; subtracting vertical turns a top-down offset into a bottom-up
     * one, e.g. vertical 20 becomes (297 - 20) * PT_PER_MM points.
     */
    val pageHeight = 297.0

    @Throws(IOException::class)
    override fun renderToStream(stream: CatStream) {
        val image = stream.document.embedImage(imageSpec.data, imageSpec.alias)
        val imageRenderer = ImageRenderer(stream.document)
        // Only one dimension is fixed for each strategy; any other strategy sets neither, so
        // ImageRenderer gets no fixed size.
        if (sizeStrategy == SizeStrategy.BY_HEIGHT) {
            imageRenderer.fixImageHeight = rectangle.height.toFloat() * PT_PER_MM
        } else if (sizeStrategy == SizeStrategy.BY_WIDTH) {
            imageRenderer.fixImageWidth = rectangle.width.toFloat() * PT_PER_MM
        }
        // The anchor passed is the rectangle's left edge and flipped top edge, in points.
        imageRenderer.renderImage(stream,
                image,
                rectangle.horizontal.toFloat() * PT_PER_MM,
                (pageHeight - rectangle.vertical).toFloat() * PT_PER_MM)
    }
}
