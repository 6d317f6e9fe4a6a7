/*
 * Property delegate that reads and writes a non-null Long under a fixed key in the owning
 * DataTransferObject's jsonObject.
 */
package li.netcat.catbase.dto

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class LongF(private val key: String) : ReadWriteProperty<DataTransferObject, Long> {

    override fun getValue(thisRef: DataTransferObject, property: KProperty<*>) =
            thisRef.jsonObject.getLong(key)

    override fun setValue(thisRef: DataTransferObject, property: KProperty<*>, value: Long) {
        thisRef.jsonObject.putLong(key, value)
    }
}
