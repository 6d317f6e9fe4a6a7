/*
 * Property delegate that presents a mutable Boolean property as text, "1" for true and "0" for
 * false.
 */
package li.netcat.proqr.settings

import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KProperty

class BooleanToString( private val prop: KMutableProperty0<Boolean> ) {

    companion object {
        const val TRUE = "1"
        const val FALSE = "0"
    }

    operator fun getValue( thisRef: Any?, property: KProperty<*> ) =
        if ( prop.get() ) TRUE else FALSE

    operator fun setValue( thisRef: Any?, property: KProperty<*>, value: String ) {
        // Any text other than exactly "1", such as "true" or "", stores false.
        prop.set( value == TRUE )
    }
}
