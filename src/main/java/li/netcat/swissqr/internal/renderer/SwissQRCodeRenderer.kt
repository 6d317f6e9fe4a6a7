/*
 * Paints the QR code as a 46mm square at 67mm, 42mm, then draws a cross emblem into a 7mm square
 * at its centre. If the stream supports clipping, an even-odd clip of the outer square minus the
 * centre square keeps code modules out of the emblem area. Otherwise the centre is painted white
 * before the emblem.
 */
package li.netcat.swissqr.internal.renderer

import li.netcat.catbase.PT_PER_MM
import li.netcat.catdoc.backend.CatColor
import li.netcat.catdoc.backend.CatStream
import li.netcat.catdoc.backend.WindRule
import li.netcat.swissqr.internal.catdoc.CatDocMultiRectangleCanvas
import li.netcat.swissqr.internal.catdoc.QRCodeRenderer

class SwissQRCodeRenderer(codeText: String):QRCodeRenderer(codeText) {

    fun renderSwissQRCode(stream: CatStream) {
        // millimetres converted to points
        val x = 67f * PT_PER_MM
        val y = 42f * PT_PER_MM
        val size = 46f * PT_PER_MM
        val smallSize = 7f * PT_PER_MM

        // The centre offset is (46 - 7) / 2 = 19.5mm, so the small square spans 86.5mm to 93.5mm
        // horizontally.
        val smallX = x + (size - smallSize)/2.0f
        val smallY = y + (size - smallSize)/2.0f

        // Even-odd over the two nested rectangles leaves the inner square outside the clip.
        if(stream.isClippingSupported) {
            stream.saveGraphicsState()
            stream.setWindRule(WindRule.WIND_EVEN_ODD)
            stream.addRect(x, y, size, size)
            stream.addRect(smallX, smallY, smallSize, smallSize)
            stream.clip()
        }

        paintQRCode(stream, x, y, size)

        if(stream.isClippingSupported) {
            // Restoring removes the clip before the emblem is drawn.
            stream.restoreGraphicsState()
        }


        val canvas = CatDocMultiRectangleCanvas(
            stream, smallX, smallY, smallSize
        )

        // construct cross shape;
        canvas.initDimension(166)

        // No clipping available? Fill the interior white.
        if(!stream.isClippingSupported) {
            canvas.addRect(0, 0, 166, 166)
            canvas.closePath()

            stream.setNonStrokingColor(CatColor.WHITE)
            stream.fill();
        }


        stream.setWindRule(WindRule.WIND_EVEN_ODD)

        // With even-odd, the cross polygon inside this 12 to 154 square is left unfilled while the
        // square around it is filled black.
        canvas.addRect(12, 12, 142, 142);

        canvas.moveTo(68, 36)
        canvas.lineTo(98, 36)
        canvas.lineTo(98, 68)
        canvas.lineTo(130, 68)
        canvas.lineTo(130, 98)
        canvas.lineTo(98, 98)
        canvas.lineTo(98, 130)
        canvas.lineTo(68, 130)
        canvas.lineTo(68, 98)
        canvas.lineTo(36, 98)
        canvas.lineTo(36, 68)
        canvas.lineTo(68, 68)
        canvas.closePath();

        stream.setNonStrokingColor(CatColor.BLACK)
        stream.fill();
    }
}
