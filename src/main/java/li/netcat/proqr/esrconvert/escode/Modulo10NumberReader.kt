/*
 * Reads check-digit numbers from a slice of text through a single cursor, currentPos. Each read
 * advances the cursor, and reset returns it to the slice start. Callers chain reads for the parts
 * of one code line and must move the cursor back themselves when a read fails, because a failed
 * read leaves it wherever it stopped.
 */
package li.netcat.proqr.esrconvert.escode

internal class Modulo10NumberReader(private val start: Int, private val text: String, private val end: Int) {
    var currentPos: Int
    fun readNumber(terminationChar: Char, maxNumberOfChars: Int): Modulo10Number? {
        // Collects digits and skips spaces until terminationChar, which is consumed. Any other
        // character, reaching end, or more than maxNumberOfChars digits gives null.
        if (currentPos >= end) return null
        val buff = StringBuffer()
        while (currentPos < end) {
            val c = text[currentPos]
            if (EsCodeUtil.isNumber(c)) {
                buff.append(c)
                currentPos++
                continue
            }
            if (c == terminationChar) {
                currentPos++ // skip terminationChar
                val resultStr = buff.toString()
                return if (resultStr.length > maxNumberOfChars) null else Modulo10Number.create(resultStr)
            }
            if (c == ' ') {
                // skip whitespace
                currentPos++
                continue
            }

            // any other character aborts
            return null
        }
        return null
    }

    fun reset() {
        currentPos = start
    }

    fun readNumberWithRetry(terminationChar: Char, maxNumberOfChars: Int): Modulo10Number? {
        // try each following number start until a valid number is read
        var curPos = currentPos
        do {
            val numberPos: Int = EsCodeUtil.findNumberPos(curPos, text, end)
            if (numberPos == -1) return null // not found
            currentPos = numberPos
            val number: Modulo10Number? = readNumber(terminationChar, maxNumberOfChars)
            if (number != null) return number
            curPos = EsCodeUtil.findNotNumberPos(numberPos, text, end)
        } while (curPos != -1)
        return null // nothing found
    }

    fun readWrongCustomerNumber(terminationChar: Char, maxNumberOfChars: Int): Modulo10Number? {
        // like readNumber, but inserts a zero after the first two digits
        if (currentPos >= end) return null
        val buff = StringBuffer()
        while (currentPos < end) {
            val c = text[currentPos]
            if (EsCodeUtil.isNumber(c)) {
                buff.append(c)
                // Fires only once, since the inserted zero makes the length 3. For example, digits
                // 01123456 become 010123456, which must then pass the check digit test.
                if (buff.length == 2) buff.append('0') // insert missing zero
                currentPos++
                continue
            }
            if (c == terminationChar) {
                currentPos++ // skip terminationChar
                val resultStr = buff.toString()
                return if (resultStr.length > maxNumberOfChars) null else Modulo10Number.create(resultStr)
            }
            if (c == ' ') {
                // skip whitespace
                currentPos++
                continue
            }

            // any other character aborts
            return null
        }
        return null
    }

    init {
        currentPos = this.start
    }
}
