/*
 * Reads payment text one line at a time and counts lines from 1 for error messages. read(expected)
 * requires an exact line, read() fails at the end of the input, and readOptional gives "" past the
 * end.
 */
package li.netcat.swissqrmodel.internal

import java.io.BufferedReader
import java.io.StringReader
import li.netcat.swissqrmodel.SqrStructureException

class SqrCodeTextReader(paymentDataText: String) {

    private val lineReader = BufferedReader(StringReader(paymentDataText))
    private var lineNumber = 0

    fun read(expectedText: String) {
        val l = read()
        if (l != expectedText)
            throw SqrStructureException("Expected $expectedText at line $lineNumber")
    }

    fun read(): String {
        val l = lineReader.readLine()
        lineNumber++
        return l ?: throw SqrStructureException("Premature end at line $lineNumber")
    }

    fun readOptional(): String {
        lineNumber++
        return lineReader.readLine() ?: ""
    }
}
