package li.netcat.catdoc.renderer.entities

/**
 * Corner radii in millimetres, clockwise from the top left.
 */
class RoundedCornerSpec(val topLeft: Double,
                        val topRight: Double,
                        val bottomRight: Double,
                        val bottomLeft: Double)
