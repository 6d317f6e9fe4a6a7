/*
 * Builds the result for code lines that have no type or amount. create checks the numbers read by
 * CodeLineParser and splits or reformats them. It returns null when any length or prefix check
 * fails, so the parser keeps searching.
 */
package li.netcat.proqr.esrconvert.escode

class EsCodeLineValues(custNo: String, val referenceNumber: String?, val bankAccountNumber: String?, val bankBC: String?) : CodeLineValues(custNo) {
    override fun toString(): String {
        return " CustNo: $customerNumber RefNo: $referenceNumber AccountNo: $bankAccountNumber BankBC: $bankBC"
    }

    companion object {
        private const val serialVersionUID = 1L
        fun create(refnoAccno: Modulo10Number?, bankBC: Modulo10Number, custNo: Modulo10Number): EsCodeLineValues? {
            val refnoString: String?
            val accnoString: String?
            val bankBCString: String?
            if (refnoAccno != null) {
                // Referenz- und Kontonummer: 26 Stellen ohne Pruefziffer
                val refnoAccnoString = refnoAccno.toNumberWithoutChecksum()
                if (refnoAccnoString.length != 26) return null
                // The 26 digits split into 10 reference digits followed by 16 account digits.
                refnoString = refnoAccnoString.substring(0, 10)
                accnoString = refnoAccnoString.substring(10, 26)

                // BC Nummer
                val number = bankBC.number
                if (number.length != 9) return null
                if (!number.startsWith("07")) return null
                val start = 2
                // Keeps positions 2 to 6, dropping the prefix and the last two digits, then strips
                // leading zeros. For example, 070012345 gives 00123 and then 123; all zeros give
                // an empty string.
                val end = number.length - 2
                val bcStart = findNextPosNot0(number, start, end)
                bankBCString = number.substring(bcStart, end)
            } else {
                // Without the first number, the middle and last numbers must be identical, and
                // only the customer number is kept.
                if (bankBC.number != custNo.number) return null
                refnoString = null
                bankBCString = null
                accnoString = null
            }

            // BEGNR/CUSTNO
            if (custNo.number.length != 9) return null
            val customerNumber = custNo.toCustomerNumber()
            return EsCodeLineValues(customerNumber, refnoString, accnoString, bankBCString)
        }

        private fun findNextPosNot0(numberStr: String, startpos: Int, endpos: Int): Int {
            var curPos = startpos
            while (curPos < endpos) {
                val c = numberStr[curPos]
                if (c != '0') {
                    return curPos
                }
                curPos++
            }
            return curPos // all zeros
        }
    }
}
