package li.netcat.catdoc.renderer.entities

import li.netcat.catdoc.backend.CatColor
import li.netcat.catdoc.backend.CatStream
import li.netcat.catdoc.backend.LineCapStyle

class StrokeSpec(val lineWidth: Double,
                 val lineColor: CatColor,
                 val dashPattern: DoubleArray,
                 val dashPhase: Double) {
    // 2.8346457f converts millimetres to points
    fun initLine(stream: CatStream) {
        // Butt caps end each line exactly at its endpoints, with no extension.
        stream.setLineCapStyle(LineCapStyle.BUTT)
        stream.setLineWidth(lineWidth.toFloat() * 2.8346457f)
        // An empty array clears any dash left from an earlier stroke; dash lengths and phase are
        // converted like the width.
        if (dashPattern.isEmpty()) {
            stream.setNoDashPattern()
        } else {
            val pattern = FloatArray(dashPattern.size, { i -> dashPattern[i].toFloat() * 2.8346457f })
            stream.setLineDashPattern(pattern, dashPhase.toFloat() * 2.8346457f)
        }
        stream.setStrokingColor(lineColor)
    }
}
