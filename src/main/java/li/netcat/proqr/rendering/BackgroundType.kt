/*
 * Enumerates four background choices; the constants carry no data or behavior.
 */
package li.netcat.proqr.rendering

enum class BackgroundType() {
    EMPTY,
    TEMPLATE,
    EXISTING,
    TWO_ON_ONE
}
