/*
 * Draws a rectangle that can be filled, outlined or both, with optional per-corner rounding, all
 * from millimetre values measured down from the page top. renderToStream builds the path
 * separately for the fill and for the stroke, choosing the rounded or plain rectangle in
 * createShape each time. Fill is painted before stroke, so the outline is drawn over the fill.
 * When both fill and stroke are null, nothing is written to the stream.
 */
package li.netcat.catdoc.renderer.entities

import li.netcat.catbase.PT_PER_MM
import li.netcat.catdoc.backend.CatStream

/**
 * Priority 0 is the lowest of the values these entities pass, so when zetLayer values are equal
 * the comparator sorts info boxes first.
 */
class InfoBoxRenderEntity(val rectangle: RectangleSpec,
                          val roundedCornerRadii: RoundedCornerSpec?,
                          val stroke: StrokeSpec?,
                          val fill: FillSpec?)
    : AbstractRenderEntity(0) {
    val pageHeight = 297.0

    override fun renderToStream(stream: CatStream) {
        // The fill color is set before the path is built, and the path is rebuilt below for the
        // stroke.
        if (fill != null) {
            initFill(stream, fill)
            createShape(stream)
            stream.fill()
        }
        if (stroke != null) {
            stroke.initLine(stream)
            createShape(stream)
            stream.stroke()
        }
    }

    private fun createShape(stream: CatStream) {
        // A null corner spec gives a plain rectangle; a spec with all radii zero traces the same
        // outline through the rounded path.
        if (roundedCornerRadii == null) {
            createRect(stream, rectangle)
        } else {
            createRoundedRect(stream, rectangle, roundedCornerRadii)
        }
    }

    /**
     * Traces the outline clockwise from the top-left corner; a zero radius turns that corner into
     * a sharp one via a plain moveTo or lineTo.
     */
    private fun createRoundedRect(stream: CatStream, rectangle: RectangleSpec, corners: RoundedCornerSpec) {
        // Bezier control-point factor for quarter circles
        val c = 0.5522848f
        // Edges are in points with y flipped; e.g. vertical 10 and height 20 give top (297 - 10) =
        // 287 mm and bottom 267 mm, each times PT_PER_MM.
        val left = rectangle.horizontal.toFloat() * PT_PER_MM
        val right = left + rectangle.width.toFloat() * PT_PER_MM
        val top = (pageHeight - rectangle.vertical).toFloat() * PT_PER_MM
        val bottom = top - rectangle.height.toFloat() * PT_PER_MM

        val rtl = corners.topLeft.toFloat() * PT_PER_MM
        if (rtl != 0f) {
            // Starting rtl below the top-left corner lets the first curve end on the top edge at
            // left + rtl.
            stream.moveTo(left, top - rtl)
            // Each control point sits c * r from its curve end along that edge, which approximates
            // a quarter circle of radius r.
            stream.curveTo(
                    left, top - rtl + c * rtl,
                    left + rtl - c * rtl, top,
                    left + rtl, top)
        } else {
            stream.moveTo(left, top)
        }
        val rtr = corners.topRight.toFloat() * PT_PER_MM
        if (rtr != 0f) {
            stream.lineTo(right - rtr, top)
            stream.curveTo(
                    right - rtr + c * rtr, top,
                    right, top - rtr + c * rtr,
                    right, top - rtr)
        } else {
            stream.lineTo(right, top)
        }
        val rbr = corners.bottomRight.toFloat() * PT_PER_MM
        if (rbr != 0f) {
            stream.lineTo(right, bottom + rbr)
            stream.curveTo(
                    right, bottom + rbr - c * rbr,
                    right - rbr + c * rbr, bottom,
                    right - rbr, bottom)
        } else {
            stream.lineTo(right, bottom)
        }
        val rbl = corners.bottomLeft.toFloat() * PT_PER_MM
        if (rbl != 0f) {
            stream.lineTo(left + rbl, bottom)
            stream.curveTo(
                    left + rbl - c * rbl, bottom,
                    left, bottom + rbl - c * rbl,
                    left, bottom + rbl)
        } else {
            stream.lineTo(left, bottom)
        }
        // Closing the path draws the left edge back up to the starting point.
        stream.closePath()
    }

    /**
     * Sets only the fill color; stroke settings come from StrokeSpec.initLine.
     */
    private fun initFill(stream: CatStream, fill: FillSpec) {
        stream.setNonStrokingColor(fill.fillColor)
    }

    private fun createRect(stream: CatStream, rectangle: RectangleSpec) {
        // The y passed is the flipped top minus the height, i.e. the lower edge; e.g. vertical 10
        // and height 20 give (287 - 20) mm in points.
        stream.addRect(rectangle.horizontal.toFloat() * PT_PER_MM,
                (pageHeight - rectangle.vertical).toFloat() * PT_PER_MM - rectangle.height.toFloat() * PT_PER_MM,
                rectangle.width.toFloat() * PT_PER_MM,
                rectangle.height.toFloat() * PT_PER_MM)
    }

}
