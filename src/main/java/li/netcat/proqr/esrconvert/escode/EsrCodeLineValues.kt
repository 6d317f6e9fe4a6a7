/*
 * Decodes the three numbers of an ESR code line. create takes the two-digit type from the first
 * number and looks up, per type, whether it is CHF, own account, carries an amount and is
 * supported. It checks the amount and the customer number against that lookup. Only then does it
 * return an EsrCodeLineValues, an EsCodeLineValues for type 41, an unsupported result, or null
 * when the layout does not fit.
 */
package li.netcat.proqr.esrconvert.escode

class EsrCodeLineValues private constructor(customerNo: String,
                                            val type: Int,
                                            val amountCent: String,
                                            val referenceNumber: String,
                                            val isChf: Boolean,
                                            val isOwnAccount: Boolean) : CodeLineValues(customerNo) {
    override fun toString(): String {
        return "ESR Type: $type Amount: $amountCent CustNo: $customerNumber RefNo: $referenceNumber"
    }

    companion object {
        const val TYPE_01 = 1
        const val TYPE_04 = 4
        const val TYPE_11 = 11
        const val TYPE_14 = 14
        fun create(typeAndAmount: Modulo10Number, referenceNumber: Modulo10Number, customerNumber: Modulo10Number): CodeLineValues? {
            val typeAndAmountString = typeAndAmount.number
            // Needs two type digits plus the check digit.
            if (typeAndAmountString.length < 3) return null
            val typeString = typeAndAmountString.substring(0, 2) // get type

            val type = typeString.toInt()
            val chf: Boolean
            val ownAccount: Boolean
            val hasAmount: Boolean
            val supported: Boolean
            // Any type not listed returns null, so the parser may try another start or layout.
            when (type) {
                21 -> {
                    chf = false
                    ownAccount = false
                    hasAmount = true
                    supported = false
                }
                23 -> {
                    chf = false
                    ownAccount = true
                    hasAmount = true
                    supported = false
                }
                31 -> {
                    chf = false
                    ownAccount = false
                    hasAmount = false
                    supported = false
                }
                33 -> {
                    chf = false
                    ownAccount = true
                    hasAmount = false
                    supported = false
                }
                41 -> {
                    chf = false
                    ownAccount = false
                    hasAmount = false
                    supported = true
                }
                TYPE_01 -> {
                    chf = true
                    ownAccount = false
                    hasAmount = true
                    supported = true
                }
                3 -> {
                    chf = true
                    ownAccount = false
                    hasAmount = true
                    supported = false
                }
                TYPE_04 -> {
                    chf = true
                    ownAccount = false
                    hasAmount = false
                    supported = true
                }
                TYPE_11 -> {
                    chf = true
                    ownAccount = true
                    hasAmount = true
                    supported = true
                }
                TYPE_14 -> {
                    chf = true
                    ownAccount = true
                    hasAmount = false
                    supported = true
                }
                else -> return null
            }
            // toAmountString returns empty only when the first number has exactly three
            // characters. For example, 0100000123455 gives 12345, while a no-amount type such as
            // 04 with extra zero digits yields 0 and is rejected.
            val amountCent = typeAndAmount.toAmountString()
            if (!hasAmount) {
                if (amountCent.isNotEmpty()) return null
            }
            if (hasAmount) {
                if (amountCent.isEmpty()) return null
            }
            // The customer number must be nine digits and, except for type 41, start with 01.
            // These checks run before the supported check, so an unsupported type yields
            // RESULT_CODE_UNSUPPORTED only when the rest of the layout fits.
            if (customerNumber.number.length != 9) return null
            if (type == 41) {
                // BESR+
            } else {
                if (!customerNumber.number.startsWith("01")) return null
            }

            // customer number
            if (!supported) return CodeLineValues(CodeLineValues.RESULT_CODE_UNSUPPORTED)
            // Type 41 is accepted only with an all-zero 27-digit reference, and then returns an
            // EsCodeLineValues holding just the customer number. That is why create returns
            // CodeLineValues.
            val customerNumberString = customerNumber.toCustomerNumber()

            // reference number
            return if (type == 41) {
                // BESR+
                if ("000000000000000000000000000" != (referenceNumber.number)) {
                    CodeLineValues(CodeLineValues.RESULT_CODE_UNSUPPORTED)
                } else EsCodeLineValues(customerNumberString, null, null, null)
            } else {
                // For example, a 27-digit reference is grouped as 2 digits followed by five groups
                // of 5.
                val referenceNumberString = referenceNumber.toReferenceNumber()
                EsrCodeLineValues(customerNumberString, type, amountCent, referenceNumberString, chf, ownAccount)
            }
        }
    }
}
