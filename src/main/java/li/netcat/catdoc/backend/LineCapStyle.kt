/*
 * Three shapes for the ends of stroked lines.
 */
package li.netcat.catdoc.backend

/**
 * See [CatStream.setLineCapStyle]
 */
enum class LineCapStyle {
    BUTT,
    ROUND,
    SQUARE
}
