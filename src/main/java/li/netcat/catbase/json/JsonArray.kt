package li.netcat.catbase.json

import com.google.gson.JsonPrimitive
import li.netcat.catbase.json.JsonObject.Companion.toNumber
import com.google.gson.JsonArray as GsonArray

/**
 * A JSON array, kept in a Gson tree. A [JsonObject] that is put or read is shared, not copied.
 * Reading is lenient like [JsonObject]: a value of another type reads as "" or 0.
 */
class JsonArray internal constructor(internal val gsonArray: GsonArray) {

    constructor() : this(GsonArray())

    constructor(values: IntArray) : this(GsonArray().apply { values.forEach { add(it) } })

    constructor(values: LongArray) : this(GsonArray().apply { values.forEach { add(it) } })

    fun length(): Int = gsonArray.size()

    /**
     * A [JsonObject], [JsonArray], String, Number or Boolean; null for a JSON null.
     */
    operator fun get(index: Int): Any? = JsonObject.wrap(gsonArray.get(index))

    fun getInt(index: Int): Int = primitive(index).toNumber()?.toInt() ?: 0

    fun getLong(index: Int): Long = primitive(index).toNumber()?.toLong() ?: 0L

    fun getString(index: Int): String = primitive(index)?.asString ?: ""

    fun put(value: String) = gsonArray.add(value)

    fun put(value: JsonObject) = gsonArray.add(value.gsonObject)

    override fun toString(): String = gsonArray.toString()

    private fun primitive(index: Int) = gsonArray.get(index) as? JsonPrimitive
}
