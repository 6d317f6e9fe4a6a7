/*
 * Turns key=value text into records: each trimmed line with an equal sign adds one entry to the
 * current record, and an empty line closes the record. Malformed lines and duplicate keys are
 * logged with their line number. Reading stops once the logger reports many errors, and any logged
 * error makes the result empty.
 */
package li.netcat.cattab.internal.kvt

import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.text.MessageFormat
import li.netcat.catbase.cropWithDots
import li.netcat.catbase.log.DefaultProgressLogger
import li.netcat.catbase.log.ProgressLogger
import li.netcat.cattab.internal.AbstractTextParser
import li.netcat.cattab.internal.I18nTab
import li.netcat.cattab.internal.KeyValueCollector

internal class KvtParser: AbstractTextParser() {
  /** Listener für Parameter- und Statusmeldungen, die an den Anwender gehen sollen. */
  var progressLogger: ProgressLogger = DefaultProgressLogger()

  override fun readContent(content: ByteArray, finalCharSet: Charset): List<Array<String>> {
    BufferedReader(InputStreamReader(ByteArrayInputStream(content), finalCharSet)).use { reader ->
      var line: String?
      var lineCounter = 0
      val collector = KeyValueCollector()
      while ((reader.readLine()).also { line = it } != null) {
        // Trimming makes whitespace-only lines count as record separators.
        line = line!!.trim()
        lineCounter++

        if (line!!.isEmpty()) {
          collector.pushRecord()
          continue
        }

        // Only the first equal sign splits, so a=b=c gives key a and value b=c.
        val posEq = line!!.indexOf('=')
        if (posEq < 0) {
          progressLogger.log(
            MessageFormat.format(
              I18nTab.getString("exc_no_equal_sign_found"),
              lineCounter,
              line!!.cropWithDots(30)
            ),
            true
          )
          // Stops reading once too many errors have piled up; otherwise the bad line is just
          // skipped.
          if (progressLogger.hasManyErrors()) {
            break
          }
          continue
        }
        val key = line!!.substring(0, posEq).trim()
        val value = line!!.substring(posEq + 1).trim()

        if (key.isEmpty()) {
          progressLogger.log(
            MessageFormat.format(
              I18nTab.getString("exc_variable_name_empty"),
              lineCounter,
              line!!.cropWithDots(30)
            ),
            true
          )
          if (progressLogger.hasManyErrors()) {
            break
          }
          continue
        }


        // A non-null previous value means the key already occurs in the current record.
        val old = collector.put(key, value)
        if (old != null) {
          progressLogger.log(
            MessageFormat.format(
              I18nTab.getString("exc_double_entry"),
              key,
              lineCounter
            ),
            true
          )
          if (progressLogger.hasManyErrors()) {
            break
          }
        }
      }

      // Any logged error, including ones that did not stop reading, discards all records.
      if (progressLogger.hasErrors()) {
        return EMPTY_RESULT
      }
      return collector.collect()
    }
  }
}
