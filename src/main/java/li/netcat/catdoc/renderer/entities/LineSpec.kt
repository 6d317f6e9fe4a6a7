package li.netcat.catdoc.renderer.entities

/**
 * One line from (fromX, fromY) to (toX, toY), in millimetres from the page top-left.
 */
class LineSpec(val fromX: Double,
               val fromY: Double,
               val toX: Double,
               val toY: Double)
