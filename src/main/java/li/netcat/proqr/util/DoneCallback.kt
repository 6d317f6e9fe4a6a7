/*
 * Declares a single hide operation that implementers supply.
 */
package li.netcat.proqr.util

interface DoneCallback {
    fun hide()
}
