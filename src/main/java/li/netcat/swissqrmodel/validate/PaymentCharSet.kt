/*
 * Defines which characters payment text fields accept: printable ASCII plus a fixed list of
 * accented Latin letters and symbols. Both public functions test each character with isValidChar.
 */
package li.netcat.swissqrmodel.validate

/**
 * Characters permitted in payment text fields.
 */
object PaymentCharSet {

    fun isValidString(s: String): Boolean =
        s.all(this::isValidChar)

    /**
     * Returns null, not an empty string, when nothing is invalid, including for empty input; the
     * builder is created only on the first invalid character.
     */
    fun getInvalidChars(s: String): String? {
        var invalidChars: StringBuilder? = null
        for(ch in s) {
            if(!isValidChar(ch)) {
                if(null == invalidChars) invalidChars = StringBuilder()
                invalidChars.append(ch)
            }
        }
        return invalidChars?.toString()
    }

    private fun isValidChar(c: Char): Boolean {
        // Space through tilde, the printable ASCII range, so control characters such as tab or
        // newline are rejected.
        return c in ' '..'~' || // printable ascii
                c == 'ä' || c == 'ö' || c == 'ü' || c == 'ç' || // latin supplement
                c == 'è' || c == 'é' || c == 'à' || c == 'á' || c == 'â' ||
                c == 'ê' || c == 'î' || c == 'ß' || c == 'ï' || c == 'ù' ||
                c == 'Ä' || c == 'Ö' || c == 'Ü' || c == 'À' || c == 'Á' ||
                c == 'Ç' || c == 'ë' || c == 'ì' || c == 'í' || c == 'ñ' ||
                c == 'ò' || c == 'ó' || c == 'ô' || c == 'ú' || c == 'û' ||
                c == 'ý' || c == 'Â' || c == 'È' || c == 'É' || c == 'Ê' ||
                c == 'Ë' || c == 'Ì' || c == 'Í' || c == 'Î' || c == 'Ï' ||
                c == 'Ñ' || c == 'Ò' || c == 'Ó' || c == 'Ô' || c == 'Ù' ||
                c == 'Ú' || c == 'Û' || c == '÷' || // latin supplement
                c == '£' || c == '´' // latin supplement
    }
}
