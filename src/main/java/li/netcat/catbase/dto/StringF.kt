package li.netcat.catbase.dto

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property member of [DataTransferObject] class. Represents JSON field with STRING type.
 * Non-nullable; a missing key reads as "".
 */
class StringF(private val key: String) : ReadWriteProperty<DataTransferObject, String> {

    override fun getValue(thisRef: DataTransferObject, property: KProperty<*>) =
            thisRef.jsonObject.getString(key)

    override fun setValue(thisRef: DataTransferObject, property: KProperty<*>, value: String) {
        thisRef.jsonObject.putString(key, value)
    }
}
