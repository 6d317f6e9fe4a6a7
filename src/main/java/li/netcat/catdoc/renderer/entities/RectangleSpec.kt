/*
 * Position and size in millimetres; entities treat vertical as an offset measured down from the
 * page top.
 */
package li.netcat.catdoc.renderer.entities

class RectangleSpec(val horizontal: Double,
                    val vertical: Double,
                    val width: Double,
                    val height: Double)
