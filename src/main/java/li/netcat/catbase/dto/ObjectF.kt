/*
 * Property delegate exposing a nested JSON object as a DataTransferObject wrapper that shares
 * storage with the parent and is cached in the parent's subObjectMap.
 */
package li.netcat.catbase.dto

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import li.netcat.catbase.json.JsonObject

class ObjectF<T : DataTransferObject>(
        private val key: String,
        val constructor: () -> T
) : ReadWriteProperty<DataTransferObject, T> {

    override fun getValue(thisRef: DataTransferObject, property: KProperty<*>): T {
        var obj = thisRef.subObjectMap[key] as T?

        if (obj == null) {
            obj = constructor()
            thisRef.subObjectMap[key] = obj

            val o = thisRef.jsonObject[key]
            if (o is JsonObject) {
                obj.jsonObject = o
            } else {
                thisRef.jsonObject.putJsonObject(key, obj.jsonObject)
            }
        }

        return obj
    }

    override fun setValue(thisRef: DataTransferObject, property: KProperty<*>, value: T) {
        thisRef.subObjectMap[key] = value
        thisRef.jsonObject.putJsonObject(key, value.jsonObject)
    }
}
