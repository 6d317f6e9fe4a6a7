/*
 * Holds a digit string that Modulo10Validator.isNumberCorrect accepted, treating the last digit as
 * the check digit. It turns that string into the display forms used by the code line value
 * classes. Instances come only from create, which returns null for null or rejected input.
 */
package li.netcat.proqr.esrconvert.escode

import li.netcat.swissqrmodel.validate.Modulo10Validator

class Modulo10Number private constructor(number: String) {
    val number: String

    init {
        this.number = number
    }

    fun toNumberWithoutChecksum(): String {
        return number.substring(0, number.length - 1)
    }

    fun toAmountString(): String {
        // Dezimalzahl ohne Nachkommastellen in Rappen
        val checkDigitPos = number.length - 1
        // Fewer than four characters leave no amount digits after the two type digits.
        if (checkDigitPos <= 2) return "" // empty
        var startPosAmount = 2
        while (startPosAmount < checkDigitPos) {
            if (number[startPosAmount] != '0') break
            startPosAmount++
        }
        if (startPosAmount == checkDigitPos) return "0" // only zeros
        val buff = StringBuffer()
        var curPos = startPosAmount
        while (curPos < checkDigitPos) {
            buff.append(number[curPos])
            curPos++
        }
        return buff.toString()
    }

    fun toCustomerNumber(): String {
        return if (number.length == 9) {
            // 9 Stellen
            // 2 Stellen BESR-Id, Bindestrich, 6 Stellen TN, Bindestrich, Prüfziffer
            val nBuf = StringBuffer()
            nBuf.append(number[0])
            nBuf.append(number[1])
            nBuf.append('-')
            // Takes positions 2 to 7 with leading zeros dropped; for example, 010001234 gives
            // 01-123-4.
            var curPos = 2
            while (curPos < 8) {
                // führende Nullen stehen in der Kundennummer nicht drin
                if (number[curPos] != '0') break
                curPos++
            }
            while (curPos < 8) {
                nBuf.append(number[curPos])
                curPos++
            }
            nBuf.append('-')
            nBuf.append(number[8])
            nBuf.toString()
        } else {
            // Other lengths are returned unchanged.
            number
        }
    }

    fun toReferenceNumber(): String {
        // Referenznummer
        val buff = StringBuffer()
        // numberPos counts the digits still to come, and a space goes in whenever that count is a
        // multiple of 5. Groups are therefore aligned from the right: 27 digits give a group of 2
        // and then five groups of 5.
        var numberPos = number.length
        var pos = 0
        while (true) {
            buff.append(number[pos])
            numberPos--
            if (numberPos == 0) break
            pos++
            if (numberPos % 5 == 0) buff.append(' ')
        }
        return buff.toString()
    }

    companion object {
        fun create(number: String?): Modulo10Number? {
            return if (checkValid(number)) Modulo10Number(number!!) else null
        }

        private fun checkValid(number: String?): Boolean {
            return if (number == null) false else Modulo10Validator.isNumberCorrect(number)
        }
    }
}
