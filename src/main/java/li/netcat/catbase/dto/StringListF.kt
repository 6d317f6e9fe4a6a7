package li.netcat.catbase.dto

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import li.netcat.catbase.json.JsonArray

/**
 * A property member of [DataTransferObject] class. Represents JSON field with a STRING array.
 * Non-nullable.
 */
class StringListF(private val key: String) : ReadWriteProperty<DataTransferObject, List<String>> {

    override fun getValue(thisRef: DataTransferObject, property: KProperty<*>): List<String> {
        val o = thisRef.jsonObject[key]
        // A missing key or a non-array value reads as an empty list.
        if (o is JsonArray) {
            return List(o.length()) { i -> o.getString(i) }
        }
        return emptyList()
    }

    override fun setValue(thisRef: DataTransferObject, property: KProperty<*>, value: List<String>) {
        val array = JsonArray()
        value.forEach { array.put(it) }
        thisRef.jsonObject.putJsonArray(key, array)
    }
}
