/*
 * Guesses the charset of a byte array. A UTF-8 or UTF-16 byte order mark decides at once;
 * otherwise every candidate decodes the whole input, tryEncoding scores the text, and the highest
 * score wins. Evidence of accented letters scores 3 or 2, common vowels score 1, no evidence
 * scores 0, and rejections are negative. Ties keep the earlier candidate, so candidate order acts
 * as the tiebreaker.
 */
package li.netcat.cattab.internal

import java.nio.charset.Charset

class CharacterEncodingDetector {

    /**
     * ASCII text containing a, e or i scores 1 under both ISO_8859_1 and UTF_8, so with
     * preferredIso it gets ISO_8859_1 and with preferredUtf it gets UTF_8.
     */
    var candidates: Array<Charset> = preferredIso

    /**
     * Try to guess character encoding of byte array
     */
    fun guessEncoding(byteArray: ByteArray): EncodingResult {
        if(byteArray.startsWith(utf8Bom)) {
            // The three mark bytes are dropped so they do not reach the parser as text. The UTF-16
            // case keeps its mark because the UTF_16 decoder reads it to choose the byte order.
            return EncodingResult(Charsets.UTF_8, byteArray.cutFirstCharacters(3))
        }
        if(byteArray.startsWith(utf16BomBE) || byteArray.startsWith(utf16BomLE)) {
            return EncodingResult(Charsets.UTF_16, byteArray)
        }

        // With an empty candidates array, the result falls back to ISO_8859_1.
        var currentBestScore = Int.MIN_VALUE
        var currentBestCharSet = Charsets.ISO_8859_1

        for(candidate in candidates) {
            val score = tryEncoding(candidate, byteArray)
            if(score > currentBestScore) {
                currentBestCharSet = candidate
                currentBestScore = score
            }
        }

        return EncodingResult(currentBestCharSet, byteArray)
    }

    /**
     * On success: points for detected Encoding
     * On error: A negative number
     * -1: Bad character sequence or characters above U+4E20 detected -> try next
     * -2: Too many characters above U+4E20 detected: Incorrect encoding
     * -3: Zero or replacement character detected: Incorrect Encoding
     */
    private fun tryEncoding(encoding: Charset, byteArray: ByteArray): Int {
        // Decoding with String does not throw. Malformed input becomes replacement characters,
        // which invalidCharacters then rejects.
        val testString = String(byteArray, encoding)

        var validChars = 0
        var normalChars = 0
        var badChars = 0
        // The branches are ordered so that each character counts in one category at most. The loop
        // stops early at ten characters above the limit or at ten accented letters.
        for ((i, c) in testString.withIndex()) {
            if (invalidCharacters.contains(c)) {
                return -3
            } else if (c > 0x4e20.toChar()) {
                badChars++
                if (badChars >= 10) {
                    return -2
                }
            } else if (normalCharacters.contains(c)) {
                normalChars++
            } else if (validCharacters.contains(c)) {
                validChars++
                if(validChars >= 10) {
                    return 3
                }
            } else if (c == badSeqStart && i + 1 < testString.length) {
                val next = testString[i + 1]
                if (badSeqContinue.contains(next)) {
                    return -1
                }
            }
        }

        // Any character above the limit still gives -1 when the loop ends, even if accented
        // letters were found.
        if (badChars > 0) {
            return -1 //Try another candidate
        }

        if (validChars > 0) {
            return 2
        }

        if (normalChars > 0) {
            return 1
        }

        return 0
    }

    companion object {

        /**
         * Candidate orders for callers. With equal scores, the charset listed first wins.
         */
        val preferredIso = arrayOf(Charsets.ISO_8859_1, Charsets.UTF_8, Charsets.UTF_16)
        val preferredUtf = arrayOf(Charsets.UTF_8, Charsets.UTF_16, Charsets.ISO_8859_1)

        private val invalidCharacters = arrayOf(
                0x00.toChar(),
                0xfffd.toChar() // "Unrecognized" replacement character
        )

        private val badSeqStart = 0xc3.toChar()

        private val badSeqContinue = charArrayOf(
                0xa4.toChar(),
                0xb6.toChar(),
                0xbc.toChar(),
                0xa8.toChar(),
                0xa9.toChar()
        )

        private val normalCharacters = arrayOf(
                'a',
                'e',
                'i'
        )

        private val validCharacters = arrayOf(
                0xe4.toChar(), // ä
                0xf6.toChar(), // ö
                0xfc.toChar(), // ü
                0xe9.toChar(), // é
                0xe8.toChar(), // è
                0xc4.toChar(), // Ä
                0xd6.toChar(), // Ö
                0xdc.toChar(), // Ü
                0xe7.toChar(), // ç
                0xe0.toChar(), // à
                0xe1.toChar() // á
        )

        private val utf8Bom = byteArrayOf(
                0xEF.toByte(),
                0xBB.toByte(),
                0xBF.toByte()
        )

        private val utf16BomBE = byteArrayOf(
                0xFE.toByte(),
                0xFF.toByte()
        )

        private val utf16BomLE = byteArrayOf(
                0xFF.toByte(),
                0xFE.toByte()
        )
    }

}
