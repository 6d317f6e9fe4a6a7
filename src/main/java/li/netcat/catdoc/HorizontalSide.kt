/*
 * Left or right side; toHorizontalAnchor maps each to the same-named anchor, never CENTER.
 */
package li.netcat.catdoc

enum class HorizontalSide {

    LEFT,
    RIGHT;

    fun toHorizontalAnchor(): HorizontalAnchor =
        when(this) {
            LEFT -> HorizontalAnchor.LEFT
            RIGHT -> HorizontalAnchor.RIGHT
        }

}
