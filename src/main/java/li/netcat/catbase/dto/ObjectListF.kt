package li.netcat.catbase.dto

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import li.netcat.catbase.json.JsonArray
import li.netcat.catbase.json.JsonObject

/**
 * A list of nested objects in a JSON array. Each read builds fresh wrappers around the array's
 * current objects (shared, so edits on them reach the parent); nothing is cached, so a read right
 * after fromJson sees the new content. Non-nullable.
 */
class ObjectListF<T : DataTransferObject>(
        private val key: String,
        val constructor: () -> T
) : ReadWriteProperty<DataTransferObject, List<T>> {

    override fun getValue(thisRef: DataTransferObject, property: KProperty<*>): List<T> {
        val o = thisRef.jsonObject[key]
        // A missing key or a non-array value reads as an empty list; non-object elements are skipped.
        if (o is JsonArray) {
            return (0 until o.length()).mapNotNull { i ->
                (o[i] as? JsonObject)?.let { element -> constructor().also { it.jsonObject = element } }
            }
        }
        return emptyList()
    }

    override fun setValue(thisRef: DataTransferObject, property: KProperty<*>, value: List<T>) {
        val array = JsonArray()
        value.forEach { array.put(it.jsonObject) }
        thisRef.jsonObject.putJsonArray(key, array)
    }
}
