/*
 * Sizing choices, by height or by width, each with a text name.
 */
package li.netcat.catdoc

enum class SizeStrategy(
    val text: String
) {

    BY_HEIGHT("byHeight"),
    BY_WIDTH("byWidth")

}
