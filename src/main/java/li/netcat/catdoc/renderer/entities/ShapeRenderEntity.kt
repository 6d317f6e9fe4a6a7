/*
 * Draws a polygon whose vertices may have rounded corners: millimetre spec points become
 * RoundedPoint values in points with y flipped, and RoundedShape draws the path. The path is drawn
 * once for the fill and again for the stroke, and the fill is painted first. Without fill and
 * stroke, or with fewer than two points, nothing is written.
 */
package li.netcat.catdoc.renderer.entities

import li.netcat.catbase.PT_PER_MM
import li.netcat.catdoc.backend.CatStream
import li.netcat.catdoc.renderer.entities.shape.RoundedPoint
import li.netcat.catdoc.renderer.entities.shape.RoundedShape

class ShapeRenderEntity(val specPoints: List<ShapePointSpec>,
                        val stroke: StrokeSpec?,
                        val fill: FillSpec?)
    : AbstractRenderEntity(1) {
    val pageHeight = 297.0

    override fun renderToStream(stream: CatStream) {
        // Returning here skips building the point list when there is nothing to paint.
        if (fill == null && stroke == null) return
        // A null point list means too few points, and the method ends without drawing.
        val pointList = createPointList() ?: return
        val shape = RoundedShape(pointList)
        if (fill != null) {
            initFill(stream, fill)
            shape.drawShape(stream)
            stream.fill()
        }
        if (stroke != null) {
            stroke.initLine(stream)
            shape.drawShape(stream)
            stream.stroke()
        }
    }

    /**
     * Converts each spec point to points, flipping y and scaling the radius; e.g. y 100 becomes
     * (297 - 100) * PT_PER_MM.
     */
    private fun createPointList(): List<RoundedPoint>? {
        val pointList = ArrayList<RoundedPoint>()
        // Zero or one point returns null rather than an empty or single-point list.
        if (specPoints.size <= 1)
            return null
        specPoints.forEach { pointSpec ->
            pointList.add(RoundedPoint(
                    pointSpec.x.toFloat() * PT_PER_MM,
                    (pageHeight - pointSpec.y).toFloat() * PT_PER_MM,
                    pointSpec.radius.toFloat() * PT_PER_MM))
        }
        return pointList
    }

    private fun initFill(stream: CatStream, fill: FillSpec) {
        stream.setNonStrokingColor(fill.fillColor)
    }

}
