package li.netcat.catbase.json

/**
 * Thrown for JSON text that can not be parsed.
 */
class JsonException(message: String) : RuntimeException(message)
