package li.netcat.catbase.dto

import java.util.Date
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property member of [DataTransferObject] class.
 * Represents JSON field with [Date] type.
 *
 * Nullable.
 */
class DateFN(private val key: String) : ReadWriteProperty<DataTransferObject, Date?> {

    override fun getValue(thisRef: DataTransferObject, property: KProperty<*>) =
            thisRef.jsonObject.getDate(key)

    override fun setValue(thisRef: DataTransferObject, property: KProperty<*>, value: Date?) {
        // Null removes the key, so toJson leaves the field out instead of writing null.
        if (value == null) {
            thisRef.jsonObject.remove(key)
        } else {
            thisRef.jsonObject.putDate(key, value)
        }
    }
}
