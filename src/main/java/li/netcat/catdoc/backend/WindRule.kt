/*
 * Fill rule passed to CatStream.setWindRule: non-zero winding or even-odd.
 */
package li.netcat.catdoc.backend

enum class WindRule {
    WIND_NON_ZERO,
    WIND_EVEN_ODD
}
