/*
 * Property delegate for an optional nested object: a cached wrapper that shares the parent's
 * nested JsonObject, where absent data reads as null and assigning null drops both the cache entry
 * and the key.
 */
package li.netcat.catbase.dto

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import li.netcat.catbase.json.JsonObject

class ObjectFN<T : DataTransferObject>(
        private val key: String,
        val constructor: () -> T) : ReadWriteProperty<DataTransferObject, T?> {

    override fun getValue(thisRef: DataTransferObject, property: KProperty<*>): T? {
        var obj = thisRef.subObjectMap[key] as T?
        if (obj == null) {
            val o = thisRef.jsonObject[key]
            if (o is JsonObject) {
                obj = constructor()
                thisRef.subObjectMap[key] = obj
                obj.jsonObject = o
            }
        }
        return obj
    }

    override fun setValue(thisRef: DataTransferObject, property: KProperty<*>, value: T?) {
        if (value != null) {
            thisRef.subObjectMap[key] = value
            thisRef.jsonObject.putJsonObject(key, value.jsonObject)
        } else {
            thisRef.subObjectMap.remove(key)
            thisRef.jsonObject.remove(key)
        }
    }
}
