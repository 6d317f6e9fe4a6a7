package li.netcat.catdoc.renderer.entities

/**
 * A shape corner in millimetres from the page top-left, rounded with radius (0 gives a sharp corner).
 */
class ShapePointSpec(val x: Double,
                     val y: Double,
                     val radius: Double)
