/*
 * Vertical alignment values, each paired with a lowercase text name.
 */
package li.netcat.catdoc

enum class VerticalAnchor(
    val text: String
) {

    TOP("top"),
    CENTER("center"),
    BOTTOM("bottom")

}
