/*
 * Property delegate for a nullable Boolean kept under a fixed key in the owner's jsonObject;
 * assigning null deletes the key instead of storing a value.
 */
package li.netcat.catbase.dto

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class BooleanFN(private val key: String) : ReadWriteProperty<DataTransferObject, Boolean?> {

    override fun getValue(thisRef: DataTransferObject, property: KProperty<*>) =
            thisRef.jsonObject.getBooleanOrNull(key)

    override fun setValue(thisRef: DataTransferObject, property: KProperty<*>, value: Boolean?) {
        if (value == null) {
            thisRef.jsonObject.remove(key)
        } else {
            thisRef.jsonObject.putBoolean(key, value)
        }
    }
}
