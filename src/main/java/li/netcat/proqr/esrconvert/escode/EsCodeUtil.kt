/*
 * Scanning helpers shared by the parser and the reader. Positions run from start up to end,
 * exclusive, and -1 means no match.
 */
package li.netcat.proqr.esrconvert.escode

internal object EsCodeUtil {
    fun findNumberPos(start: Int, codeLine: String, end: Int): Int {
        for (curPos in start until end) {
            if (isNumber(codeLine[curPos])) return curPos
        }
        return -1
    }

    fun findNotNumberPos(start: Int, codeLine: String, end: Int): Int {
        for (curPos in start until end) {
            if (!isNumber(codeLine[curPos])) return curPos
        }
        return -1
    }

    fun isNumber(c: Char): Boolean {
        // Only ASCII 0 to 9 count.
        return '0' <= c && '9' >= c
    }
}
