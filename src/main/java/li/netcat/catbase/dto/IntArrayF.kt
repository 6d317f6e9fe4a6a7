/*
 * Property delegate that stores an IntArray as a JsonArray under a fixed key and copies its
 * elements into a new array on every read.
 */
package li.netcat.catbase.dto

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import li.netcat.catbase.json.JsonArray

class IntArrayF(private val key: String) : ReadWriteProperty<DataTransferObject, IntArray> {

    override fun getValue(thisRef: DataTransferObject, property: KProperty<*>): IntArray {
        val o = thisRef.jsonObject[key]
        // Any stored value that is not a JsonArray reads as an empty array rather than an error.
        if (o is JsonArray) {
            val size = o.length()
            val array = IntArray(size)
            for (i in 0 until size) {
                array[i] = o.getInt(i)
            }
            return array
        }

        return IntArray(0)
    }

    override fun setValue(thisRef: DataTransferObject, property: KProperty<*>, value: IntArray) {
        thisRef.jsonObject.putJsonArray(key, JsonArray(value))
    }
}
