/*
 * Writes rows of string fields to an output stream as delimited text, quoting fields where needed.
 * write joins fields with separatorChar and rows with '\n', runs each field through
 * escapeSpecialCharacters, then flushes. separatorChar and quoteChar are mutable and read on each
 * call.
 */
package li.netcat.cattab.internal.csv

import java.io.Closeable
import java.io.IOException
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.nio.charset.Charset

class CsvWriter(outputStream: OutputStream, charset: Charset) : Closeable {

  var writer: OutputStreamWriter = OutputStreamWriter(outputStream, charset)
  var separatorChar = ','
  var quoteChar = '"'

  /**
   * Записываем данные
   *
   * @param lines Данные по колонкам
   */
  @Throws(IOException::class)
  fun write(lines: List<Array<String>>) {
    var first = true
    lines.forEach { lineData ->
      if (!first) {
        // The newline goes before every row except the first, so the output has no trailing
        // newline.
        writer.append('\n')
      } else {
        first = false
      }

      var separatorNotAppended = true
      lineData.forEach { field ->
        if (!separatorNotAppended) {
          writer.append(this.separatorChar)
        } else {
          separatorNotAppended = false
        }
        val writeString = escapeSpecialCharacters(field)
        writer.append(writeString)
      }
    }

    writer.flush()
  }

  /** Замена переносов строк пробелами и экранирование полей с разделителями и спец символами */
  private fun escapeSpecialCharacters(data: String): String {
    // \R matches any line-break sequence, so "a\r\nb" becomes "a b" and a field never spans rows.
    var writeString = BACK_R.replace(data, " ")

    if (
      writeString.contains(this.separatorChar) ||
        writeString.contains(this.quoteChar) ||
        writeString.contains("'")
    ) {
      // Quote characters inside the field are doubled before wrapping, so a"b is written as
      // "a""b".
      val escapedString = writeString.replace(this.quoteChar.toString(), "${this.quoteChar}${this.quoteChar}")
      writeString = "${quoteChar}$escapedString${quoteChar}"
    }
    return writeString
  }

  override fun close() {
    writer.close()
  }

  companion object {
    val BACK_R = "\\R".toRegex()
  }
}
