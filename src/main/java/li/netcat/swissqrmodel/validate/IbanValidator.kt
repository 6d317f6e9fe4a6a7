/*
 * Validates Swiss and Liechtenstein IBANs, reporting errors through a callback instead of
 * throwing. isIbanValid runs checks in a fixed order and stops at the first failure, so it reports
 * at most one error. validateIban adds the check that a QR-IBAN goes only with QRR references, and
 * it runs only when the IBAN itself is valid.
 */
package li.netcat.swissqrmodel.validate

import li.netcat.catbase.isQRIban
import li.netcat.swissqrmodel.SqrPaymentData
import li.netcat.swissqrmodel.SqrValidationError
import li.netcat.swissqrmodel.SqrValidationType

object IbanValidator {
    fun validateIban(iban: String, refType: String, onValidationError: (SqrValidationError) -> Unit) {
        if (!isIbanValid(iban, onValidationError)) return
        val isQrIban = iban.isQRIban()
        // Both consistency checks cannot fire together, since isQrIban decides which one can
        // apply.
        if (refType == SqrPaymentData.REF_TYPE_QRR && !isQrIban) {
            onValidationError(SqrValidationError.iban(SqrValidationType.QRR_IBAN_REQUIRED, iban))
        }
        if (refType != SqrPaymentData.REF_TYPE_QRR && isQrIban) {
            onValidationError(SqrValidationError.iban(SqrValidationType.QRR_IBAN_FORBIDDEN, iban))
        }
    }

    fun isIbanValid(iban: String, onValidationError: (SqrValidationError) -> Unit): Boolean {
        if (iban.isEmpty()) {
            onValidationError(SqrValidationError.iban(SqrValidationType.REQUIRED, iban))
            return false
        }
        if (!iban.startsWith("CH") && !iban.startsWith("LI")) {
            onValidationError(SqrValidationError.iban(SqrValidationType.IBAN_MUST_BE_CH_OR_LI, iban))
            return false
        }
        // Length is pinned to exactly 21 before indexing, so the loops below can read positions 2
        // through 20 without bounds errors.
        if (iban.length < 21) {
            onValidationError(SqrValidationError.iban(SqrValidationType.TOO_SHORT, iban))
            return false
        }
        if (iban.length > 21) {
            onValidationError(SqrValidationError.iban(SqrValidationType.TOO_LONG, iban))
            return false
        }
        val checkDigits = iban.substring(2, 4)
        // These check digit pairs are rejected before the full modulo 97 computation.
        if (checkDigits == "00" || checkDigits == "01" || checkDigits == "99") {
            onValidationError(SqrValidationError.iban(SqrValidationType.INVALID_CHECKSUM, iban))
            return false
        }

        // Positions 2 to 8 (check digits and the following digits) must be decimal digits.
        for (i in 2..8) {
            val ch = iban[i]
            if (ch !in '0'..'9') {
                onValidationError(SqrValidationError.iban(SqrValidationType.INVALID_CHARACTER, iban))
                return false
            }
        }
        // The rest may hold uppercase letters or digits; lowercase is rejected here.
        for (i in 9..20) {
            val ch = iban[i]
            if (ch !in 'A'..'Z' && ch !in '0'..'9') {
                onValidationError(SqrValidationError.iban(SqrValidationType.INVALID_CHARACTER, iban))
                return false
            }
        }

        if (!Checksum97.isChecksumCorrect(iban)) {
            onValidationError(SqrValidationError.iban(SqrValidationType.INVALID_CHECKSUM, iban))
            return false
        }
        return true
    }
}
