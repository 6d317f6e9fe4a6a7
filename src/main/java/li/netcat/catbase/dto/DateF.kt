package li.netcat.catbase.dto

import java.util.Date
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property member of [DataTransferObject] class.
 * Represents JSON field with [Date] type, encoded as [li.netcat.catbase.json.JsonObject.putDate] says.
 *
 * Non-nullable; a missing key reads as Date(0), 1970-01-01.
 */
class DateF(private val key: String) : ReadWriteProperty<DataTransferObject, Date> {

    override fun getValue(thisRef: DataTransferObject, property: KProperty<*>) =
            thisRef.jsonObject.getDate(key) ?: Date(0)

    override fun setValue(thisRef: DataTransferObject, property: KProperty<*>, value: Date) {
        thisRef.jsonObject.putDate(key, value)
    }
}
