/*
 * Flattens one JSON document into a table of records through a KeyValueCollector. readContent
 * tokenizes the bytes and hands the root value to addValue, which walks objects recursively and
 * builds dotted key names from the path list. Scalars found outside an array gather in the shared
 * kvs map. The single allowed array then yields one record per element, each padded with all of
 * kvs. Without any array, kvs alone forms one record, and a second array raises JsonException,
 * which is logged and turns the result empty.
 */
package li.netcat.cattab.internal.json

import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.util.LinkedHashMap
import li.netcat.catbase.json.JsonArray
import li.netcat.catbase.json.JsonException
import li.netcat.catbase.json.JsonObject
import li.netcat.catbase.json.JsonObject.Companion.valueToString
import li.netcat.catbase.json.JsonTokener
import li.netcat.catbase.log.DefaultProgressLogger
import li.netcat.catbase.log.ProgressLogger
import li.netcat.cattab.internal.AbstractTextParser
import li.netcat.cattab.internal.CharacterEncodingDetector
import li.netcat.cattab.internal.KeyValueCollector

internal class JsonParser: AbstractTextParser() {
  /** Listener für Parameter- und Statusmeldungen, die an den Anwender gehen sollen. */
  var progressLogger: ProgressLogger = DefaultProgressLogger()

  /** Wurde bereits ein Array gefunden? */
  var arrayFound = false

  init {
    charSetChoice = CharacterEncodingDetector.preferredUtf
  }

  override fun readContent(content: ByteArray, finalCharSet: Charset): List<Array<String>> {
    try {
      InputStreamReader(ByteArrayInputStream(content), finalCharSet).use { reader ->
        val tokenizer = JsonTokener(reader)
        val collector = KeyValueCollector()
        val nextValue = tokenizer.nextValue()
        val kvs: MutableMap<String, String> = LinkedHashMap()
        val path: MutableList<String> = ArrayList()
        // Reset on every call because the flag lives on the parser, so a reused instance would
        // otherwise reject the next document's array.
        arrayFound = false
        addValue(collector, nextValue, kvs, false, path)

        // No array means no record was pushed yet, so the collected scalars become the only
        // record.
        if (!arrayFound) {
          for ((key, value) in kvs) {
            collector.put(key, value)
          }
          collector.pushRecord()
        }

        // Any error already logged on progressLogger discards the collected rows.
        if (progressLogger.hasErrors()) {
          return EMPTY_RESULT
        }
        return collector.collect()
      }
    } catch (je: JsonException) {
      progressLogger.log(je.message ?: "Formatfehler", true)
      return EMPTY_RESULT
    }
  }

  private fun addValue(
    collector: KeyValueCollector,
    nextValue: Any?,
    kvs: MutableMap<String, String>,
    iterating: Boolean,
    path: MutableList<String>
  ) {
    if (nextValue is JsonObject) {
      // container: maps key to value or object
      var array: JsonArray? = null
      var arrayName: String? = null
      val keys = nextValue.keys()
      while (keys.hasNext()) {
        val key = keys.next()
        val value = nextValue[key]

        // Inside an array element, values go straight into the current record instead of kvs, and
        // a further array here is rejected.
        if (iterating) {
          if (value is String ) {
            collector.put(concatPath(path, key), value)
          } else if (value is Number  || value is Boolean) {
            val valueString = valueToString(value)
            collector.put(concatPath(path, key), valueString)
          } else if (value is JsonObject) {
            path.add(key)
            addValue(collector, value, kvs, iterating, path)
            // Pops the key again so later siblings are not prefixed with it.
            path.removeLast()
          } else if (value is JsonArray) {
            throw JsonException("Only one array is allowed")
          }
        } else {
          if (value is String) {
            kvs[concatPath(path, key)] = value
          } else if (value is Number  || value is Boolean) {
            val valueString = valueToString(value)
            kvs[concatPath(path, key)] = valueString
          } else if (value is JsonObject) {
            path.add(key)
            addValue(collector, value, kvs, iterating, path)
            path.removeLast()
          } else if (value is JsonArray) {
            // Only the first array of an object is kept and visited after the loop, so sibling
            // scalars listed after it are already in kvs when its records are built.
            if (array != null) {
              throw JsonException("Only one array is allowed")
            }
            array = value
            arrayName = key
          }
        }
      }

      // For {"a":1,"rows":[{"b":2},{"b":3}]} this yields the records rows.b=2, a=1 and rows.b=3,
      // a=1.
      if (array != null && arrayName != null) {
        path.add(arrayName)
        addValue(collector, array, kvs, iterating, path)
        path.removeLast()
      }
    } else if (nextValue is JsonArray) {
      // Also catches arrays in different sub-objects, since each nested call has its own local
      // array variable but shares this flag.
      if (arrayFound) {
        throw JsonException("Only one array is allowed");
      }
      arrayFound = true

      val len = nextValue.length()
      for (i in 0..<len) {
        val value = nextValue[i]

        addValue(collector, value, kvs, true, path)
        // Copies the outer scalars into each element's record before closing it.
        for ((key, v) in kvs) {
          collector.put(key, v)
        }
        collector.pushRecord()
      }

    } else {
      // Values of other types are skipped, and a bare scalar is keyed by the path alone because
      // concatPath drops an empty key.
      var valueString: String? = null
      if (nextValue is String) {
        valueString = nextValue
      } else if (nextValue is Number  || nextValue is Boolean) {
        valueString = valueToString(nextValue)
      }
      valueString?.also {
        if (iterating) {
          collector.put(concatPath(path, ""), it)
        } else {
          kvs[concatPath(path, "")] = it
        }
      }
    }
  }

  /**
   * Joins path with dots and appends currentKey when it is non-empty: path [a, b] with c gives
   * a.b.c, and with an empty key gives a.b. An empty path returns currentKey unchanged.
   */
  private fun concatPath(path: List<String>, currentKey: String): String {
    if (path.isEmpty()) return currentKey

    val sb = StringBuilder()
    var first = true
    for (key in path) {
      if (!first) {
        sb.append('.')
      }
      sb.append(key)
      first = false
    }
    if (currentKey.isNotEmpty()) {
      sb.append('.').append(currentKey)
    }
    return sb.toString()
  }
}
