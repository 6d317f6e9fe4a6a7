package li.netcat.proqr.settings

import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KProperty

class DoubleToString( private val prop: KMutableProperty0<Double> ) {

    operator fun getValue( thisRef: Any?, property: KProperty<*> ) =
        prop.get().toString()

    operator fun setValue( thisRef: Any?, property: KProperty<*>, value: String ) {
        // Empty or non-numeric text throws, leaving the value unchanged.
        prop.set( value.toDouble() )
    }
}
