/*
 * Three ways stroked lines are joined at corners.
 */
package li.netcat.catdoc.backend

/**
 * See [CatStream.setLineJoinStyle]
 */
enum class LineJoinStyle {
    MITER,
    ROUND,
    BEVEL
}
