package li.netcat.catbase.dto

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property member of [DataTransferObject] class.
 * Represents JSON field with DOUBLE type.
 *
 * Non-nullable.
 */
class DoubleF(private val key: String) : ReadWriteProperty<DataTransferObject, Double> {

    override fun getValue(thisRef: DataTransferObject, property: KProperty<*>) =
            thisRef.jsonObject.getDouble(key)

    override fun setValue(thisRef: DataTransferObject, property: KProperty<*>, value: Double) {
        // Writes into the owner's current jsonObject, so the value shows in the next toJson call.
        thisRef.jsonObject.putDouble(key, value)
    }
}
