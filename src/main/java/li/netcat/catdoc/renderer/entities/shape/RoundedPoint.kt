package li.netcat.catdoc.renderer.entities.shape

/**
 * A corner of a [RoundedShape] in page points (y grows upward), with its corner radius in points.
 */
class RoundedPoint(val x: Float,
                   val y: Float,
                   val radius: Float)
