/*
 * Computes and checks modulo 10 check digits by feeding each digit through LOOKUP into a running
 * carry. The last character of a number is the check digit.
 */
package li.netcat.swissqrmodel.validate

import java.math.BigInteger

object Modulo10Validator {
    private val LOOKUP = intArrayOf(0, 9, 4, 6, 8, 2, 7, 1, 3, 5)

    fun isNumberCorrect(number: String): Boolean {
        if (number.isEmpty()) return false
        if (number.any { it !in '0'..'9' }) return false

        // Every character is a digit here, so this is never negative.
        val lastDigit = toNumber(number[number.lastIndex])
        if (lastDigit < 0) return false

        val carry = getCarry(number, number.lastIndex)
        if (carry < 0) return false

        // Carry of every digit but the last, plus the check digit, must be divisible by 10; "11"
        // passes as carry 9 plus 1 is 10.
        return (carry + lastDigit) % 10 == 0
    }

    private fun toNumber(ch: Char): Int =
        if (ch in '0'..'9') ch - '0' else -1

    private fun toChar(number: Int): Char = '0' + number

    /**
     * Gives the check character the last position should hold, ignoring its current value.
     */
    fun getCorrectChecksumChar(number: String): Char? {
        if (number.length < 2) return null
        val carry = getCarry(number, number.lastIndex)
        if (carry < 0) return null
        return toChar((10 - carry) % 10)
    }

    /**
     * Covers the whole string and throws on any non-digit; "1" gives 1.
     */
    fun getCheckSum(number: String): Int {
        val carry = getCarry(number, number.length)
        if (carry < 0) throw IllegalArgumentException()
        return (10 - carry) % 10
    }

    /**
     * Returns -1 as soon as a non-digit appears within length.
     */
    private fun getCarry(number: String, length: Int): Int {
        var carry = 0
        for(i in 0 until length) {
            val digit = toNumber(number[i])
            if (digit < 0) return -1
            carry = LOOKUP[(carry + digit) % 10]
        }
        return carry
    }

    /**
     * Drops the check digit, adds one and appends a fresh check digit; gives "" for shorter or
     * invalid input.
     */
    fun getNextNumber(number: String): String {
        if (number.length < 2 || !isNumberCorrect(number)) return ""
        return (BigInteger(number.substring(0, number.length - 1)) + BigInteger.ONE).toString().let {
            it + toChar(getCheckSum(it))
        }
    }

    fun appendChecksum(number: String): String {
        return number + (toChar(getCheckSum(number)))
    }
}
