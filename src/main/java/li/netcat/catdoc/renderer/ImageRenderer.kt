/*
 * Draws an image onto a stream at a given point, with its size taken from optional fixed
 * dimensions and its position set by an anchor. The point always marks the image's top edge: the
 * image hangs down from y and extends right or left of x.
 */
package li.netcat.catdoc.renderer

import java.io.IOException

import li.netcat.catdoc.backend.CatDocument
import li.netcat.catdoc.backend.CatImage
import li.netcat.catdoc.backend.CatStream

class ImageRenderer(
    val document: CatDocument
) {
    var fixImageWidth: Float? = null
    var fixImageHeight: Float? = null

    // drawing anchor
    var anchor = Anchor.TOP_LEFT

    @Throws(IOException::class)
    fun renderImage(stream: CatStream, image: CatImage, x: Float, y: Float) {
        val srcWidth = image.width
        val srcHeight = image.height
        // A non-positive source size would make the aspect-ratio divisions below meaningless, so
        // nothing is drawn in that case.
        if (srcWidth <= 0 || srcHeight <= 0) {
            // invalid image, skip
            return
        }

        val renderWidth: Float
        val renderHeight: Float

        // With only one dimension fixed, the other follows the source aspect ratio; for example, a
        // 200x100 image with fixImageHeight 50 gives a width of 100.
        if (fixImageWidth == null) {
            if (fixImageHeight == null) {
                renderWidth = image.width
                renderHeight = image.height
            } else {
                renderWidth = srcWidth * fixImageHeight!! / srcHeight
                renderHeight = fixImageHeight!!
            }
        } else if (fixImageHeight == null) {
            renderWidth = fixImageWidth!!
            renderHeight = srcHeight * fixImageWidth!! / srcWidth
        } else {
            renderWidth = fixImageWidth!!
            renderHeight = fixImageHeight!!
        }

        val renderX: Float
        when (anchor) {
            Anchor.TOP_LEFT -> renderX = x
            Anchor.TOP_RIGHT -> renderX = x - renderWidth
        }
        // Stream y grows upward, so subtracting the height puts the image's top edge at y.
        val renderY = y - renderHeight

        stream.drawImage(image, renderX, renderY, renderWidth, renderHeight)
    }

    enum class Anchor {
        TOP_LEFT,
        TOP_RIGHT
    }
}
