/*
 * Property delegate for a nullable Int under a fixed key in the owner's jsonObject; reads go
 * through getIntN, and assigning null removes the key.
 */
package li.netcat.catbase.dto

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class IntFN(private val key: String) : ReadWriteProperty<DataTransferObject, Int?> {

    override fun getValue(thisRef: DataTransferObject, property: KProperty<*>) =
            thisRef.jsonObject.getIntN(key)

    override fun setValue(thisRef: DataTransferObject, property: KProperty<*>, value: Int?) {
        if (value == null) {
            thisRef.jsonObject.remove(key)
        } else {
            thisRef.jsonObject.putInt(key, value)
        }
    }
}
