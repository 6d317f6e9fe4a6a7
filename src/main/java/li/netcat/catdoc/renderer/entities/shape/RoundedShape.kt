/*
 * Builds a path through a list of points, in which each point with a nonzero radius becomes a
 * rounded corner drawn as one cubic Bezier curve. drawShape walks the points in order, and
 * shapeForPoint decides whether each point is a plain vertex or a curve. calculateBezierPoints
 * derives the curve from the point and its two neighbours, wrapping around at the ends of the
 * list. Every curve coordinate is clamped so that degenerate corners yield finite values.
 */
package li.netcat.catdoc.renderer.entities.shape

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan
import li.netcat.catbase.PT_PER_MM
import li.netcat.catdoc.backend.CatStream

class RoundedShape (
    val pointList: List<RoundedPoint>,
) {

    /**
     * This is the clamp bound for curve coordinates: 4000 mm expressed in points.
     */
    val maxPointDistance = 4000F * PT_PER_MM

    class BezierPoints(
        val x0: Float,
        val y0: Float,
        val x1: Float,
        val y1: Float,
        val x2: Float,
        val y2: Float,
        val x3: Float,
        val y3: Float
    ) {
        fun limitTo(maxDistance: Float): BezierPoints = BezierPoints(
            limit(x0, maxDistance),
            limit(y0, maxDistance),
            limit(x1, maxDistance),
            limit(y1, maxDistance),
            limit(x2, maxDistance),
            limit(y2, maxDistance),
            limit(x3, maxDistance),
            limit(y3, maxDistance)
        )

        /**
         * NaN fails both comparisons and becomes 0, while infinities clamp to plus or minus the
         * limit.
         */
        fun limit(value: Float, limit: Float): Float {
            return when {
                value < -limit -> -limit
                value > limit -> limit
                value.isNaN() -> 0F
                else -> value
            }
        }


    }


    fun drawShape(stream: CatStream) {
        if (pointList.size < 2) {
            return // Not enough points to form a shape
        }

        // Two points give an open segment with no rounding, even if a radius is set.
        if (pointList.size == 2) {
            // Single line segment
            stream.moveTo(pointList[0].x, pointList[0].y)
            stream.lineTo(pointList[1].x, pointList[1].y)
            return
        }

        // Handle closed shape

        shapeForPoint(0, stream, stream::moveTo)
        // Each lineTo joins the previous corner's curve end to this corner's curve start, and
        // closePath adds the last edge back to the first point.
        for (i in 1..<pointList.size) {
            shapeForPoint(i, stream, stream::lineTo)
        }

        stream.closePath()
    }

    private fun shapeForPoint(
        pointIndex: Int,
        stream: CatStream,
        goMethod: (Float, Float) -> Unit
    ) {
        val point = pointList[pointIndex]
        if (point.radius == 0f) {
            // No curve needed for this point
            goMethod(point.x, point.y)
        } else {

            // The neighbours wrap around, so the first and last points are rounded against each
            // other.
            val previousPoint: RoundedPoint = if (pointIndex == 0) {
                pointList.last()
            } else {
                pointList[pointIndex - 1]
            }

            val nextPoint: RoundedPoint = if (pointIndex == pointList.size - 1) {
                pointList.first()
            } else {
                pointList[pointIndex + 1]
            }

            // Calculate Bezier curve control points

            val bezierPoints = calculateBezierPoints(
                previousPoint,
                point,
                nextPoint
            )
            goMethod(bezierPoints.x0, bezierPoints.y0)
            stream.curveTo(
                bezierPoints.x1, bezierPoints.y1,
                bezierPoints.x2, bezierPoints.y2,
                bezierPoints.x3, bezierPoints.y3
            )
        }
    }

    private fun calculateBezierPoints(
        previousPoint: RoundedPoint,
        currentPoint: RoundedPoint,
        nextPoint: RoundedPoint
    ): BezierPoints {
        val dx1 = currentPoint.x - previousPoint.x
        val dy1 = currentPoint.y - previousPoint.y
        val angle1 = atan2(dy1, dx1)

        val dx2 = currentPoint.x - nextPoint.x
        val dy2 = currentPoint.y - nextPoint.y
        val angle2 = atan2(dy2, dx2)

        // angle1 points from the previous point toward the corner and angle2 from the next point
        // toward it, so folding the difference into 0..π gives the corner angle θ.
        var angleBetween = abs(angle1 - angle2)
        // Use the smaller of the two angles between the directions
        if (angleBetween > Math.PI.toFloat()) {
            angleBetween = 2 * Math.PI.toFloat() - angleBetween
        }

        val r = currentPoint.radius


        // The arc sweeps π - θ, and 4/3·tan(sweep/4) is the usual handle length for a cubic arc of
        // unit radius. distanceFactor is minus the tangent distance 1/tan(θ/2), stepping back
        // against each incoming direction.
        val curveAngle = (Math.PI.toFloat() - angleBetween) / 4f
        val cp = (4f * tan(curveAngle)) / 3f
        val distanceFactor = -1f / tan(angleBetween / 2f)
        val controlDistance = cp + distanceFactor


        // Example for a right angle with r = 10: distanceFactor = -1 and cp ≈ 0.552, so the curve
        // starts and ends 10 back along each edge, with handles 4.48 back. When θ is 0, the factor
        // is infinite.
        val x1 = currentPoint.x + (r * cos(angle1)) * distanceFactor
        val y1 = currentPoint.y + (r * sin(angle1)) * distanceFactor
        val x2 = currentPoint.x + (r * cos(angle1)) * controlDistance
        val y2 = currentPoint.y + (r * sin(angle1)) * controlDistance
        val x3 = currentPoint.x + (r * cos(angle2)) * controlDistance
        val y3 = currentPoint.y + (r * sin(angle2)) * controlDistance
        val x4 = currentPoint.x + (r * cos(angle2)) * distanceFactor
        val y4 = currentPoint.y + (r * sin(angle2)) * distanceFactor

        return BezierPoints(x1, y1, x2, y2, x3, y3, x4, y4).limitTo(maxPointDistance)
    }

}
