/*
 * Horizontal alignment values, each paired with a lowercase text name.
 */
package li.netcat.catdoc

enum class HorizontalAnchor(
    val text: String
) {

    LEFT("left"),
    CENTER("center"),
    RIGHT("right")

}
