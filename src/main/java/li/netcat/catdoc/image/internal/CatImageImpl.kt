/*
 * Decodes the image bytes once with ImageIO and reports the pixel size as floats.
 */
package li.netcat.catdoc.image.internal

import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import javax.imageio.ImageIO

import li.netcat.catdoc.backend.CatImage

class CatImageImpl(documentImpl: CatDocumentImpl, data: ByteArray) : CatImage {
    /**
     * Construction fails here if ImageIO finds no reader for the bytes, because read then returns
     * null into a non-null property.
     */
    val bufferedImage: BufferedImage = run {
        ImageIO.read(ByteArrayInputStream(data))
    }

    override val width: Float get() = bufferedImage.width.toFloat()
    override val height: Float get() = bufferedImage.height.toFloat()
}
