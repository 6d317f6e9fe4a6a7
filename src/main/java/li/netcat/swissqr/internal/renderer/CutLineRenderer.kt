package li.netcat.swissqr.internal.renderer

import li.netcat.catdoc.backend.CatStream

class CutLineRenderer(private val renderLines: Boolean,
                      private val renderScissors: Boolean) {

    fun renderCutLines(stream: CatStream) {
        stream.saveGraphicsState()
        if (renderLines) {
            // Lengths are in 1/600 inch, converted to points: 26 on and 24 off (3.12 and 2.88 pt),
            // with a 0.72 pt line width.
            stream.setLineDashPattern(floatArrayOf(26 * 72F / 600, 24 * 72F / 600), 26 * 72F / 600)
            stream.setLineWidth(6 * 72F / 600)

            // Horizontal cut line along the top edge
            stream.moveTo(0f * 2.8346457F, 105 * 2.8346457F)
            // With scissors, the line is broken from 23 to 30 mm to leave room for the symbol.
            if (renderScissors) {
                stream.lineTo(23 * 2.8346457F, 105 * 2.8346457F)
                stream.stroke()
                stream.moveTo(30 * 2.8346457F, 105 * 2.8346457F)
            }
            stream.lineTo(210 * 2.8346457F, 105 * 2.8346457F)
            stream.stroke()

            // Vertical cut line between receipt and payment part
            stream.moveTo(62 * 2.8346457F, 105 * 2.8346457F)
            // Likewise, the vertical line is broken between 16 and 9 mm.
            if (renderScissors) {
                stream.lineTo(62 * 2.8346457F, 16 * 2.8346457F)
                stream.stroke()
                stream.moveTo(62 * 2.8346457F, 9 * 2.8346457F)
            }
            stream.lineTo(62 * 2.8346457F, 0 * 2.8346457F)
            stream.stroke()
        }

        // Scissors are drawn even when renderLines is false.
        if (renderScissors) {
            val size = 5.5f * 2.8346457F
            val half = size / 2
            val scissors = ScissorsRenderer()
            // Centred vertically on the 105 mm line.
            scissors.renderByHeight(stream, 23 * 2.8346457F, 105 * 2.8346457F - half, size)
            scissors.setRotation(0f, 1f)
            // Centred horizontally on the 62 mm line.
            scissors.renderByHeight(stream, 62 * 2.8346457F - half, 8 * 2.8346457F, size)
        }
        stream.restoreGraphicsState()
    }
}
