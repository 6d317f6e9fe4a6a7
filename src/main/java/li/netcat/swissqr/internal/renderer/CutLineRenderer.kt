/*
 * Draws the dashed cut lines of a slip: a horizontal one at 105 mm across the full 210 mm width,
 * and a vertical one at 62 mm from 105 mm down to 0 that separates the receipt from the payment
 * part. With scissors enabled, each line gets a gap where a scissors symbol is drawn; the scissors
 * can also be drawn without any lines.
 */
package li.netcat.swissqr.internal.renderer

import li.netcat.catbase.PT_PER_MM
import li.netcat.catbase.px600
import li.netcat.catdoc.backend.CatStream

class CutLineRenderer(private val renderLines: Boolean,
                      private val renderScissors: Boolean) {

    fun renderCutLines(stream: CatStream) {
        stream.saveGraphicsState()
        if (renderLines) {
            // Dashes of 26 on and 24 off, starting with a phase of 26, all in px600 units.
            stream.setLineDashPattern(floatArrayOf(26.px600, 24.px600), 26.px600)
            stream.setLineWidth(6.px600)

            // Horizontal cut line along the top edge
            stream.moveTo(0f * PT_PER_MM, 105 * PT_PER_MM)
            // The line skips 23 to 30 mm, leaving room for the scissors symbol drawn from x 23 mm.
            if (renderScissors) {
                stream.lineTo(23 * PT_PER_MM, 105 * PT_PER_MM)
                stream.stroke()
                stream.moveTo(30 * PT_PER_MM, 105 * PT_PER_MM)
            }
            stream.lineTo(210 * PT_PER_MM, 105 * PT_PER_MM)
            stream.stroke()

            // Vertical cut line between receipt and payment part
            stream.moveTo(62 * PT_PER_MM, 105 * PT_PER_MM)
            // The line skips 16 mm down to 9 mm, around the rotated scissors placed at y 8 mm.
            if (renderScissors) {
                stream.lineTo(62 * PT_PER_MM, 16 * PT_PER_MM)
                stream.stroke()
                stream.moveTo(62 * PT_PER_MM, 9 * PT_PER_MM)
            }
            stream.lineTo(62 * PT_PER_MM, 0 * PT_PER_MM)
            stream.stroke()
        }

        if (renderScissors) {
            val size = 5.5f * PT_PER_MM
            val half = size / 2
            val scissors = ScissorsRenderer()
            // The symbol is 5.5 mm tall and shifted by half its size so that it is centred on the
            // cut line.
            scissors.renderByHeight(stream, 23 * PT_PER_MM, 105 * PT_PER_MM - half, size)
            // The rotation is set after the first symbol, so only the second one, on the vertical
            // line, is rotated.
            scissors.setRotation(0f, 1f)
            scissors.renderByHeight(stream, 62 * PT_PER_MM - half, 8 * PT_PER_MM, size)
        }
        stream.restoreGraphicsState()
    }
}
