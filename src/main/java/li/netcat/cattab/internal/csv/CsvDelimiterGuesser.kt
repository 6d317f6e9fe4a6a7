package li.netcat.cattab.internal.csv

import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.nio.charset.Charset
import kotlin.math.abs

/**
 * Автоматическое определение разделителя для файла CSV
 */
internal class CsvDelimiterGuesser {
  companion object {
    private val candidates = charArrayOf('\t', ',', ';', ' ', ':', '|')
    private const val DOUBLE_QUOTES = '"'
    private const val DEFAULT_QUOTE_CHAR = '"'
  }

  /** Флаг того, читаем ли мы сейчас поле/линию с разрывом */
  private var isMultiLine = false

  /** Количество ячеек в пропущенной строке с разрывом */
  private var pendingColumns = 0

  /** Флаг того, заняты ли мы в ячейке или только что закончили предыдущую */
  private var pendingField = false

  /**
   * Определение разделителя для входящих данных
   *
   * @return Разделитель CSV
   */
  fun guessDelimiter(content: ByteArray, finalCharSet: Charset): Char {
    var bestChar = ','
    // Double.MIN_VALUE is the smallest positive double, so a candidate must score above zero to
    // win. If none does, ',' is returned.
    var bestCharScore = Double.MIN_VALUE

    candidates.forEach { c ->
      val score = getScore(c, content, finalCharSet)
      if (score > bestCharScore) {
        bestChar = c
        bestCharScore = score
      }
    }

    return bestChar
  }

  /** Оценка того, насколько подходит разделитель */
  private fun getScore(finalSeparator: Char, content: ByteArray, finalCharSet: Charset): Double {
    var firstRowColumns = 0
    var score = 0.0
    var isFirstRow = true
    var rows = 0

    BufferedReader(InputStreamReader(ByteArrayInputStream(content), finalCharSet)).use { reader ->
      var line: String? = reader.readLine()

      while (line != null) {
        var columns = countColumns(line, finalSeparator)

        // countColumns has already set isMultiLine for this line. A line ending inside quotes adds
        // its count to pendingColumns, which is then merged into the line that closes the quote.
        if (isMultiLine) {
          pendingColumns += columns
        } else {
          if (pendingColumns > 0) {
            columns += pendingColumns
            pendingColumns = 0
          }

          if (isFirstRow) {
            if (columns == 0) {
              return 0.0
            }
            firstRowColumns = columns
            isFirstRow = false
          } else {
            // The guard above keeps firstRowColumns non-zero.
            rows++
            val ratio = getScoreForColumns(firstRowColumns, columns)
            // Each row adds its match ratio weighted by the first row's width, so steady, wider
            // splits score higher. For example, a first row of 4 and a row of 3 add 0.75 × 4 =
            // 3.0.
            score += (ratio * firstRowColumns)
          }
        }

        line = reader.readLine()
      }
    }
    return score
  }

  /**
   * Расчет Correlation для первой и текущей строк
   *
   * @param firstRowColumns Количество ячеек в первой строке
   * @param columns Количество ячеек в текущей строке
   * @return score
   */
  private fun getScoreForColumns(firstRowColumns: Int, columns: Int): Double {
    val diff = firstRowColumns - columns
    // A row more than twice as wide gives a negative value: 2 then 5 gives 1 − 3/2 = −0.5.
    return 1 - (abs(diff).toDouble() / firstRowColumns.toDouble())
  }

  /**
   * Минимальное определение количества ячеек в строке
   *
   * @param line Строка которую нужно разобрать
   * @param separatorChar Разделитель
   * @return Количество колонок
   */
  private fun countColumns(line: String, separatorChar: Char): Int {
    var count = 0
    var quoted = 0
    var nextQuoted = 0
    var escaped = false

    for (element in line) {
      if (element == DOUBLE_QUOTES) {
        if (nextQuoted != 0) {
          if (escaped) {
            nextQuoted = 0
          }
        } else {
          nextQuoted = 1
        }
      } else {
        nextQuoted = 0
      }

      /* Обрабатываем следующую строку с разрывом */
      if (isMultiLine) {
        // A continuation line starts inside the quoted field left open by the previous line.
        escaped = true
        pendingField = false
        quoted = 1
        isMultiLine = false
      }

      if (element == DOUBLE_QUOTES) {
        // A doubled quote toggles twice, so the field stays quoted.
        quoted = if (quoted == 0) 1 else 0
      } else if (element == separatorChar && quoted == 0) {
        count++
        escaped = false
      } else {
        escaped = true
      }
    }

    /* Признак разрыва */
    if (quoted != 0) {
      pendingField = escaped
      isMultiLine = true
    } else {
      count++
    }

    return count
  }
}
