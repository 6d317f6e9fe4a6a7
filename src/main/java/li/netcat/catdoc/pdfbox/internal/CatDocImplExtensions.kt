/*
 * Converts a CatColor to a PDFBox color in the device RGB space, using its RGB components.
 */
package li.netcat.catdoc.pdfbox.internal

import li.netcat.catdoc.backend.CatColor

import org.apache.pdfbox.pdmodel.graphics.color.PDColor
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB

fun CatColor.toPDColor() = PDColor(rgbComponents, PDDeviceRGB.INSTANCE)
