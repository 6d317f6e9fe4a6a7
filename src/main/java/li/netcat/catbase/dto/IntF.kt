/*
 * Property delegate that reads and writes a non-null Int under a fixed key in the owning
 * DataTransferObject's jsonObject.
 */
package li.netcat.catbase.dto

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class IntF(private val key: String) : ReadWriteProperty<DataTransferObject, Int> {

    override fun getValue(thisRef: DataTransferObject, property: KProperty<*>) =
            thisRef.jsonObject.getInt(key)

    override fun setValue(thisRef: DataTransferObject, property: KProperty<*>, value: Int) {
        thisRef.jsonObject.putInt(key, value)
    }
}
