/*
 * Computes and checks ISO-style modulo 97 check digits on strings of digits and uppercase letters.
 * isChecksumCorrect and getChecksum both feed digits through calculateChecksumModulo97, and
 * trimToDigits shortens full references.
 */
package li.netcat.swissqrmodel.validate

/**
 * Modulo 97 check digits as used for IBANs and creditor references.
 */
object Checksum97 {
    fun isChecksumCorrect(fullNumber: String): Boolean {
        // Needs at least four characters, or substring throws; the validators check length first.
        val ibanStartChecksum = fullNumber.substring(4) + fullNumber.substring(0, 4)
        return calculateChecksumModulo97(ibanStartChecksum) == 1
    }

    fun toFullNumber(prefix: String, plainNumber: String): String =
        prefix + getChecksum(prefix, plainNumber) + plainNumber

    private fun getChecksum(prefix: String, number: String): String {
        val checksum = 98 - calculateChecksumModulo97(number + prefix + "00")
        return if(checksum >= 10) "$checksum" else "0$checksum"
    }

    /**
     * Letters give numeric values from 10 upward, so they shift the remainder by two decimal
     * places, e.g. 'R' adds 27.
     */
    private fun calculateChecksumModulo97(number: String): Int =
        number.fold(0) { modulo97, char ->
            val code = Character.getNumericValue(char)
            val newCode = if(code > 9) modulo97 * 100 else modulo97 * 10
            (newCode + code) % 97
        }

    /**
     * Drops zeros after the four-character prefix if that makes the length exactly digits:
     * "RF18000012345" with 9 gives "RF1812345".
     */
    fun trimToDigits(reference: String, digits: Int): String {
        if(reference.length <= digits || digits < 5) {
            return reference
        }
        val refPart = reference.substring(4, reference.length - digits + 4)
        return if(refPart.areAllZero()) {
            reference.substring(0, 4) + reference.substring(reference.length - digits + 4)
        } else {
            reference
        }
    }

    private fun String.areAllZero(): Boolean {
        for(char in this) {
            if(char != '0') return false
        }
        return true
    }
}
