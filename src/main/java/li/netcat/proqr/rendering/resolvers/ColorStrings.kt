/*
 * Shared constants: a lowercase #rrggbb color pattern and an empty double array.
 */
package li.netcat.proqr.rendering.resolvers

object ColorStrings {
    val COLOR_REGEXP = Regex("^#[a-f0-9]{6}$")
    val EMPTY_DOUBLE_ARRAY = doubleArrayOf()
}
