package li.netcat.catbase.json

import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.stream.JsonReader
import java.io.Reader

/**
 * Reads JSON values one after the other from a reader.
 */
class JsonTokener(reader: Reader) {

    private val jsonReader = JsonReader(reader)

    /**
     * The next value: a [JsonObject], [JsonArray], String, Number, Boolean, or null (also at the end
     * of the text). Bad JSON throws [JsonException].
     */
    fun nextValue(): Any? = try {
        JsonObject.wrap(JsonParser.parseReader(jsonReader))
    } catch (e: JsonParseException) {
        throw JsonException(JsonObject.errorText(e))
    }
}
