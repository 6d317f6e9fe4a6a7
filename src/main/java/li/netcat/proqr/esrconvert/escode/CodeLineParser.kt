/*
 * Locates a code line in free text and decodes it. parseCodeLine tries each digit run as a
 * possible start. readCodeLine then reads the numbers in sequence through one
 * Modulo10NumberReader, whose cursor all the reads share; the cursor is reset before a second
 * layout is tried.
 */
package li.netcat.proqr.esrconvert.escode

internal class CodeLineParser(private val type: ParseType) {
    fun parseCodeLine(codeLine: String): CodeLineValues? {
        var curPos = 0
        val endPos = codeLine.length
        do {
            val numberPos = EsCodeUtil.findNumberPos(curPos, codeLine, endPos)
            if(numberPos == -1) return null
            val codelineValues = readCodeLine(numberPos, codeLine, endPos)
            if(codelineValues != null) return codelineValues
            // A failed start skips the whole digit run, so the next try begins at the following
            // run. If the run reaches the end of the text, curPos is -1 and the search stops.
            curPos = EsCodeUtil.findNotNumberPos(numberPos, codeLine, endPos)
        } while (curPos != -1)
        return null // nothing found
    }
    private fun readCodeLine(start: Int, codeLine: String, end: Int): CodeLineValues? {
        val r = Modulo10NumberReader(start, codeLine, end)
        return when (type) {
            CodeLineParser.ParseType.TYPE_ESR -> readEsrCodeLine(r)
            CodeLineParser.ParseType.TYPE_ES -> readEsCodeLine(r)
            else -> readEsrCodeLine(r) ?: run {
                r.reset()
                readEsCodeLine(r)
            }
        }
    }
    private fun readEsrCodeLine(r: Modulo10NumberReader): CodeLineValues? {
        // ESR+
        var posBeforeCustomerNumber: Int
        var customerNumber: Modulo10Number?
        val firstNumber: Modulo10Number = r.readNumber('>', 13) ?: return null
        // If the second number fails, a first number of exactly 420 is reported as unsupported.
        // Any other first number gives null, so the caller tries the next start.
        val secondNumber: Modulo10Number = r.readNumber('+', 27)
                ?: return if ("420" == firstNumber.number) CodeLineValues(CodeLineValues.RESULT_CODE_UNSUPPORTED) else null
        posBeforeCustomerNumber = r.currentPos
        customerNumber = r.readNumber('>', 9)
        return if (customerNumber != null) {
            EsrCodeLineValues.create(firstNumber, secondNumber, customerNumber)
        } else {
            // retry and fix
            r.currentPos = posBeforeCustomerNumber
            if (r.readWrongCustomerNumber('>', 9) == null) null else CodeLineValues(CodeLineValues.RESULT_CODE_BAD_CUSTOMER_NUMBER)
        }
    }
    private fun readEsCodeLine(r: Modulo10NumberReader): EsCodeLineValues? {
        var firstNumber: Modulo10Number?
        firstNumber = r.readNumber('+', 27)
        // readNumber leaves the cursor where it stopped, so a missing first number needs a rewind
        // before the middle number is read.
        if (firstNumber == null) r.reset()
        var bcNumber: Modulo10Number? = r.readNumber('>', 9)
        if (bcNumber == null) return null
        val customerNumber: Modulo10Number = r.readNumberWithRetry('>', 9) ?: return null
        return EsCodeLineValues.create(firstNumber, bcNumber, customerNumber)
    }
    internal enum class ParseType {
        TYPE_AUTO, // ESR oder ES
        TYPE_ES, TYPE_ESR
    }
}
