/*
 * A single-method contract that ResetHandler calls on each action event.
 */
package li.netcat.proqr.util

interface Resettable {
    fun reset()
}
