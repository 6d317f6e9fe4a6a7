/*
 * Property delegate that exposes a Long property as text: reading uses toString, and writing
 * parses with toLong, so "12" stores 12.
 */
package li.netcat.proqr.settings

import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KProperty

class LongToString(private val prop: KMutableProperty0<Long>) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): String {
        return prop.get().toString()
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
        prop.set(value.toLong())
    }
}
