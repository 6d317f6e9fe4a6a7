/*
 * Represents one raster page whose size is given in page units and drawn at a chosen dpi, and
 * writes it out as PNG with that resolution recorded. The constructor turns the size into pixels
 * with dpi / PT_RESOLUTION, allocates a grayscale or RGB image and paints it white. save tries
 * each PNG writer whose default metadata is writable and supports the standard format, merges the
 * pixel size in through setDPI and writes; if no writer qualifies, it falls back to plain
 * ImageIO.write.
 */
package li.netcat.catdoc.image.internal

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.OutputStream
import javax.imageio.IIOImage
import javax.imageio.ImageIO
import javax.imageio.ImageTypeSpecifier
import javax.imageio.metadata.IIOMetadata
import javax.imageio.metadata.IIOMetadataNode
import li.netcat.catbase.PT_RESOLUTION

class CatImagePage(
    val width: Float,
    val height: Float,
    val dpi: Float = 300f,
    val isMonochrome: Boolean = false
) {
    /**
     * Pixels per page unit; the pixel sizes are width and height times this, truncated toward zero
     * by toInt.
     */
    val resolutionScale = dpi / PT_RESOLUTION
    private val imageType = if (isMonochrome) BufferedImage.TYPE_BYTE_GRAY else BufferedImage.TYPE_INT_RGB
    val bufferedImage: BufferedImage
    init {
        // These locals shadow the properties, so fillRect below covers the pixel size rather than
        // the page-unit size.
        val width = (width * resolutionScale).toInt()
        val height = (height * resolutionScale).toInt()

        bufferedImage = BufferedImage(width, height, imageType)
        with(bufferedImage.graphics) {
            color = Color.WHITE
            fillRect(0, 0, width, height)
            dispose()
        }
    }

    fun save(output: OutputStream) {
        val formatName = "png"
        ImageIO.getImageWritersByFormatName(formatName).forEach { writer ->
            val writeParam = writer.defaultWriteParam
            // Built from the same imageType as bufferedImage so the metadata matches the pixels
            // being written.
            val typeSpecifier = ImageTypeSpecifier.createFromBufferedImageType(imageType)
            val metadata = writer.getDefaultImageMetadata(typeSpecifier, writeParam)
            if (!metadata.isReadOnly && metadata.isStandardMetadataFormatSupported) {
                setDPI(dpi, metadata)

                ImageIO.createImageOutputStream(output).use { stream ->
                    writer.output = stream
                    writer.write(metadata, IIOImage(bufferedImage, null, metadata), writeParam)
                }

                // Returning from save skips the fallback write below, and use has already closed
                // the image output stream.
                return //we are here, thanks to metadata.isStandardMetadataFormatSupported
            }
        }

        //metadata not supported
        ImageIO.write(bufferedImage, formatName, output)
        output.close()
    }

    private fun setDPI(dpi: Float, metadata: IIOMetadata) {
        // Dots per millimetre: for example, 300 dpi / 25.4 gives about 11.81, written as a decimal
        // string for both axes.
        val dotsPerMillimeter = (dpi / 25.4).toString()
        val horizontal = IIOMetadataNode("HorizontalPixelSize").apply { setAttribute("value", dotsPerMillimeter)}
        val vertical = IIOMetadataNode("VerticalPixelSize").apply { setAttribute("value", dotsPerMillimeter) }
        val dimension = IIOMetadataNode("Dimension").apply { appendChild(horizontal); appendChild(vertical) }
        val root = IIOMetadataNode("javax_imageio_1.0").apply { appendChild(dimension) }
        // Merges under the standard format name, so the PNG writer maps these nodes into its own
        // native metadata.
        metadata.mergeTree("javax_imageio_1.0", root)
    }
}
