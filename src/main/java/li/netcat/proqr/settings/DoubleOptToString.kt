package li.netcat.proqr.settings

import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KProperty

/**
 * Same as [DoubleToString], except that null values are allowed that
 * are stored as empty strings.
 */
class DoubleOptToString( private val prop: KMutableProperty0<Double?> ) {

    operator fun getValue( thisRef: Any?, property: KProperty<*> ) =
        prop.get()?.toString() ?: ""

    operator fun setValue( thisRef: Any?, property: KProperty<*>, value: String ) {
        prop.set( if( value.isEmpty() ) null else value.toDouble() )
    }
}
