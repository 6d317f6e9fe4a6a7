/*
 * Turns a file or raw bytes into rows of string cells: readFile reads the whole file and passes it
 * to readData, which picks a charset and hands the bytes to the subclass's readContent. A set
 * charSet skips detection; otherwise CharacterEncodingDetector chooses one, limited to
 * charSetChoice when that is set.
 */
package li.netcat.cattab.internal

import java.io.File
import java.io.FileInputStream
import java.nio.charset.Charset
import li.netcat.catbase.readAllAndClose

abstract class AbstractTextParser {

    var charSet: Charset? = null
    var charSetChoice: Array<Charset>? = null

    companion object {

        val EMPTY_RESULT = emptyList<Array<String>>()

    }

    fun readFile(inputFile: File): List<Array<String>> {
        return readData(FileInputStream(inputFile).readAllAndClose())
    }

    fun readData(content: ByteArray): List<Array<String>> {
        val detectedEncoding: Charset
        val bytes: ByteArray
        if (charSet != null) {
            detectedEncoding = charSet!!
            bytes = content
        } else {
            val detector = CharacterEncodingDetector()
            charSetChoice?.let { detector.candidates = it }
            val encodingResult = detector.guessEncoding(content)
            detectedEncoding = encodingResult.charSet
            // The detector's bytes are used instead of content because a leading UTF-8 byte order
            // mark has been cut from them.
            bytes = encodingResult.data
        }
        return readContent(bytes, detectedEncoding)
    }

    abstract fun readContent(content: ByteArray, finalCharSet: Charset): List<Array<String>>
}
