package li.netcat.catdoc.renderer.entities

import li.netcat.catdoc.backend.CatStream

class LineBundleRenderEntity(val lines: List<LineSpec>, val stroke: StrokeSpec)
    : AbstractRenderEntity(3) {
    val pageHeight = 297.0

    override fun renderToStream(stream: CatStream) {
        // An empty list returns before any stroke state or path is set.
        if (lines.isEmpty()) return
        stroke.initLine(stream)
        createShape(stream)
        stream.stroke()
    }

    // 2.8346457f converts millimetres to points
    private fun createShape(stream: CatStream) {
        // All segments go into one path, so a single stroke call draws them with one style.
        lines.forEach {
            stream.moveTo(it.fromX.toFloat() * 2.8346457f,
                    (pageHeight - it.fromY).toFloat() * 2.8346457f)
            stream.lineTo(it.toX.toFloat() * 2.8346457f,
                    (pageHeight - it.toY).toFloat() * 2.8346457f)
        }
    }
}
