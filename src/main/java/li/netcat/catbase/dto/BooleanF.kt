/*
 * Property delegate that reads and writes a non-null Boolean under a fixed key in the owning
 * DataTransferObject's jsonObject.
 */
package li.netcat.catbase.dto

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class BooleanF(private val key: String) : ReadWriteProperty<DataTransferObject, Boolean> {

    override fun getValue(thisRef: DataTransferObject, property: KProperty<*>) = thisRef.jsonObject.getBoolean(key)

    override fun setValue(thisRef: DataTransferObject, property: KProperty<*>, value: Boolean) {
        thisRef.jsonObject.putBoolean(key, value)
    }
}
