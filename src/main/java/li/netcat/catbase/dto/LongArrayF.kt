/*
 * Property delegate that stores a LongArray as a JsonArray under a fixed key and copies its
 * elements into a new array on every read.
 */
package li.netcat.catbase.dto

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import li.netcat.catbase.json.JsonArray

class LongArrayF(private val key: String) : ReadWriteProperty<DataTransferObject, LongArray> {

    override fun getValue(thisRef: DataTransferObject, property: KProperty<*>): LongArray {
        val o = thisRef.jsonObject[key]
        // Any stored value that is not a JsonArray reads as an empty array rather than an error.
        if (o is JsonArray) {
            val size = o.length()
            val array = LongArray(size)
            // Each element is read with getLong, so a stored [1, 2] becomes longArrayOf(1, 2).
            for (i in 0 until size) {
                array[i] = o.getLong(i)
            }
            return array
        }

        return LongArray(0)
    }

    override fun setValue(thisRef: DataTransferObject, property: KProperty<*>, value: LongArray) {
        thisRef.jsonObject.putJsonArray(key, JsonArray(value))
    }
}
