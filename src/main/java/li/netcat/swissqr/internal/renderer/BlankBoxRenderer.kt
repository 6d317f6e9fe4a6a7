/*
 * Strokes four L-shaped corner marks outlining a rectangle, as the frame of a field left blank for
 * handwriting; x and y give the bottom-left corner and y grows upward.
 */
package li.netcat.swissqr.internal.renderer

import li.netcat.catbase.PT_PER_MM
import li.netcat.catdoc.backend.CatStream
import li.netcat.catdoc.backend.LineCapStyle
import li.netcat.catdoc.backend.LineJoinStyle

class BlankBoxRenderer {

    fun renderBlankBox(stream: CatStream, x: Float, y: Float, width: Float, height: Float) {
        // Saving and restoring the state keeps the line width, cap and join settings from leaking
        // into later drawing.
        stream.saveGraphicsState()

        val lineWidth = 0.75F
        val tickSize = 3 * PT_PER_MM

        // Outer edges are inset by half the 0.75 pt line width so the stroke stays inside the
        // given rectangle; each corner arm is 3 mm long, measured from the outer edge.
        val leftX   = x + lineWidth / 2
        val leftTX  = x + tickSize
        val rightX  = x + width - tickSize
        val rightX2 = x + width - lineWidth / 2
        val bottomY = y + lineWidth / 2
        val bottomTY= y + tickSize
        val topTY   = y + height - tickSize
        val topY    = y + height - lineWidth / 2

        stream.setLineWidth(lineWidth)
        stream.setLineCapStyle(LineCapStyle.BUTT)
        stream.setLineJoinStyle(LineJoinStyle.MITER)

        // Bottom left corner
        stream.moveTo(leftTX, bottomY)
        stream.lineTo(leftX, bottomY)
        stream.lineTo(leftX, bottomTY)

        // Top left corner
        stream.moveTo(leftX, topTY)
        stream.lineTo(leftX, topY)
        stream.lineTo(leftTX, topY)

        // Top right corner
        stream.moveTo(rightX, topY)
        stream.lineTo(rightX2, topY)
        stream.lineTo(rightX2, topTY)

        // Bottom right corner
        stream.moveTo(rightX2, bottomTY)
        stream.lineTo(rightX2, bottomY)
        stream.lineTo(rightX, bottomY)

        // The four corners are separate subpaths stroked together by this single call.
        stream.stroke()
        stream.restoreGraphicsState()
    }
}
