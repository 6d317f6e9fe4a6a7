package li.netcat.cattab.internal.csv

import java.nio.charset.Charset
import li.netcat.cattab.internal.AbstractTextParser

/**
 * Reads CSV text into rows, the header first. Fields may be quoted with '"' (a doubled quote is
 * one quote character), and a quoted field may hold separators and line breaks. Lines end with
 * \n or \r\n; empty lines are skipped.
 */
internal class CsvParser : AbstractTextParser() {

  /** Null lets [CsvDelimiterGuesser] choose the separator from the content. */
  var separatorChar: Char? = null
  var quoteChar = '"'

  override fun readContent(content: ByteArray, finalCharSet: Charset): List<Array<String>> {
    val separator = separatorChar ?: CsvDelimiterGuesser().guessDelimiter(content, finalCharSet)
    val text = String(content, finalCharSet)
    val result = mutableListOf<Array<String>>()
    val fields = mutableListOf<String>()
    val field = StringBuilder()
    var quoted = false

    fun endLine() {
      fields.add(field.toString())
      field.setLength(0)
      // A line with nothing on it is no record, so a trailing newline adds no blank row.
      if (fields.size > 1 || fields[0].isNotEmpty()) {
        result.add(fields.toTypedArray())
      }
      fields.clear()
    }

    var i = 0
    while (i < text.length) {
      val c = text[i]
      if (quoted) {
        if (c != quoteChar) {
          field.append(c)
        } else if (i + 1 < text.length && text[i + 1] == quoteChar) {
          field.append(c)
          i++
        } else {
          quoted = false
        }
      } else when (c) {
        // A quote only opens a quoted field at its start; elsewhere it is kept as text.
        quoteChar -> if (field.isEmpty()) quoted = true else field.append(c)
        separator -> {
          fields.add(field.toString())
          field.setLength(0)
        }
        '\r', '\n' -> {
          if (c == '\r' && i + 1 < text.length && text[i + 1] == '\n') i++
          endLine()
        }
        else -> field.append(c)
      }
      i++
    }
    endLine()
    return result
  }
}
