/*
 * Strokes a list of separate line segments as one path with a shared StrokeSpec, converting
 * millimetre coordinates to points and flipping y against the 297 mm page height.
 */
package li.netcat.catdoc.renderer.entities

import li.netcat.catbase.PT_PER_MM
import li.netcat.catdoc.backend.CatStream

class LineBundleRenderEntity(val lines: List<LineSpec>, val stroke: StrokeSpec)
    : AbstractRenderEntity(3) {
    val pageHeight = 297.0

    override fun renderToStream(stream: CatStream) {
        // An empty list returns before any stroke state is set on the stream.
        if (lines.isEmpty()) return
        stroke.initLine(stream)
        createShape(stream)
        stream.stroke()
    }

    private fun createShape(stream: CatStream) {
        // Each segment starts with its own moveTo, so consecutive segments are not joined.
        lines.forEach {
            stream.moveTo(it.fromX.toFloat() * PT_PER_MM,
                    (pageHeight - it.fromY).toFloat() * PT_PER_MM)
            stream.lineTo(it.toX.toFloat() * PT_PER_MM,
                    (pageHeight - it.toY).toFloat() * PT_PER_MM)
        }
    }
}
