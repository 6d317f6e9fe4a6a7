/*
 * Holds stroke settings in millimetres and applies them to a CatStream, converting every length to
 * points; entities call initLine just before building and stroking a path.
 */
package li.netcat.catdoc.renderer.entities

import li.netcat.catbase.PT_PER_MM
import li.netcat.catdoc.backend.CatColor
import li.netcat.catdoc.backend.CatStream
import li.netcat.catdoc.backend.LineCapStyle

class StrokeSpec(val lineWidth: Double,
                 val lineColor: CatColor,
                 val dashPattern: DoubleArray,
                 val dashPhase: Double) {
    fun initLine(stream: CatStream) {
        // Butt caps are set on each call, so segments end at their endpoints.
        stream.setLineCapStyle(LineCapStyle.BUTT)
        stream.setLineWidth(lineWidth.toFloat() * PT_PER_MM)
        // An empty dash array resets to a solid line instead of keeping a pattern set earlier on
        // the stream.
        if (dashPattern.isEmpty()) {
            stream.setNoDashPattern()
        } else {
            // Dash lengths and phase are scaled from millimetres to points, like the line width.
            val pattern = FloatArray(dashPattern.size, { i -> dashPattern[i].toFloat() * PT_PER_MM })
            stream.setLineDashPattern(pattern, dashPhase.toFloat() * PT_PER_MM)
        }
        stream.setStrokingColor(lineColor)
    }
}
