/*
 * Property delegate that reads and writes a non-null Float under a fixed key in the owning
 * DataTransferObject's jsonObject.
 */
package li.netcat.catbase.dto

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class FloatF(private val key: String) : ReadWriteProperty<DataTransferObject, Float> {

    override fun getValue(thisRef: DataTransferObject, property: KProperty<*>) =
            thisRef.jsonObject.getFloat(key)

    override fun setValue(thisRef: DataTransferObject, property: KProperty<*>, value: Float) {
        thisRef.jsonObject.putFloat(key, value)
    }
}
