package li.netcat.catbase.json

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.math.BigDecimal
import java.time.Instant
import java.util.Date
import com.google.gson.JsonArray as GsonArray
import com.google.gson.JsonObject as GsonObject

/**
 * A JSON object, kept in a Gson tree. Keys stay in insertion (document) order, and a nested
 * [JsonObject] or [JsonArray] that is put or read is shared with this object, not copied.
 *
 * Reading is lenient: a missing key, a JSON null or a value of another type reads as "", 0 or false,
 * and as null from [get], [getIntN], [getBooleanOrNull] and [getDate].
 *
 * Dates are written as a JSON number, the milliseconds since 1970-01-01T00:00:00Z
 * ([Date.getTime]). [getDate] also reads an ISO-8601 instant string such as "2024-05-31T10:15:30Z".
 */
class JsonObject internal constructor(internal val gsonObject: GsonObject) {

    constructor() : this(GsonObject())

    /**
     * Parses [jsonString]; text that is not a JSON object throws [JsonException].
     */
    constructor(jsonString: String) : this(parseObject(jsonString))

    /**
     * A [JsonObject], [JsonArray], String, Number or Boolean; null for a missing key or a JSON null.
     */
    operator fun get(key: String): Any? = wrap(gsonObject.get(key))

    fun keys(): Iterator<String> = gsonObject.keySet().iterator()

    fun remove(key: String): Any? = wrap(gsonObject.remove(key))

    fun getString(key: String): String = primitive(key)?.asString ?: ""

    fun putString(key: String, value: String) = gsonObject.addProperty(key, value)

    fun getBoolean(key: String): Boolean = getBooleanOrNull(key) ?: false

    fun getBooleanOrNull(key: String): Boolean? = primitive(key)?.asString?.lowercase()?.toBooleanStrictOrNull()

    fun putBoolean(key: String, value: Boolean) = gsonObject.addProperty(key, value)

    fun getInt(key: String): Int = getIntN(key) ?: 0

    fun getIntN(key: String): Int? = number(key)?.toInt()

    fun putInt(key: String, value: Int) = gsonObject.addProperty(key, value)

    fun getLong(key: String): Long = number(key)?.toLong() ?: 0L

    fun putLong(key: String, value: Long) = gsonObject.addProperty(key, value)

    fun getDouble(key: String): Double = number(key)?.toDouble() ?: 0.0

    fun putDouble(key: String, value: Double) = gsonObject.addProperty(key, value)

    fun getFloat(key: String): Float = number(key)?.toFloat() ?: 0f

    fun putFloat(key: String, value: Float) = gsonObject.addProperty(key, value)

    fun getDate(key: String): Date? {
        val value = primitive(key) ?: return null
        if (value.isNumber) return Date(value.asLong)
        return try {
            Date.from(Instant.parse(value.asString))
        } catch (e: Exception) {
            null
        }
    }

    fun putDate(key: String, value: Date) = gsonObject.addProperty(key, value.time)

    fun putJsonObject(key: String, value: JsonObject) = gsonObject.add(key, value.gsonObject)

    fun putJsonArray(key: String, value: JsonArray) = gsonObject.add(key, value.gsonArray)

    /**
     * Compact JSON text.
     */
    override fun toString(): String = gsonObject.toString()

    private fun primitive(key: String) = gsonObject.get(key) as? JsonPrimitive

    private fun number(key: String): BigDecimal? = primitive(key).toNumber()

    companion object {

        /**
         * The JSON text of [value]: a number as it was written (big ones stay exact), true or false,
         * a string in quotes.
         */
        fun valueToString(value: Any?): String = toElement(value).toString()

        internal fun wrap(element: JsonElement?): Any? = when {
            element == null || element.isJsonNull -> null
            element is GsonObject -> JsonObject(element)
            element is GsonArray -> JsonArray(element)
            element is JsonPrimitive && element.isBoolean -> element.asBoolean
            element is JsonPrimitive && element.isNumber -> element.asNumber
            else -> element.asString
        }

        internal fun JsonPrimitive?.toNumber(): BigDecimal? = this?.asString?.trim()?.toBigDecimalOrNull()

        /**
         * The message of a Gson parse error, without the line Gson adds about its own help pages.
         */
        internal fun errorText(e: JsonParseException): String =
            (e.cause?.message ?: e.message ?: "Invalid JSON").lineSequence().first()

        private fun toElement(value: Any?): JsonElement = when (value) {
            null -> JsonNull.INSTANCE
            is JsonObject -> value.gsonObject
            is JsonArray -> value.gsonArray
            is Number -> JsonPrimitive(value)
            is Boolean -> JsonPrimitive(value)
            else -> JsonPrimitive(value.toString())
        }

        private fun parseObject(jsonString: String): GsonObject {
            val element = try {
                JsonParser.parseString(jsonString)
            } catch (e: JsonParseException) {
                throw JsonException(errorText(e))
            }
            return element as? GsonObject ?: throw JsonException("A JSON object text must begin with '{'")
        }
    }
}
