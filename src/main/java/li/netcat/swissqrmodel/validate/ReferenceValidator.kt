/*
 * Checks a payment reference against the rules of its reference type and reports problems through
 * a callback. validateReference dispatches on refType to the QRR or SCOR checks, which use
 * Modulo10Validator and Checksum97 respectively. Each check returns after reporting, so one call
 * reports at most one error. An unrecognised refType, or REF_TYPE_NONE with an empty reference,
 * reports nothing.
 */
package li.netcat.swissqrmodel.validate

import li.netcat.swissqrmodel.QRR_LENGTH
import li.netcat.swissqrmodel.SqrPaymentData
import li.netcat.swissqrmodel.SqrValidationError
import li.netcat.swissqrmodel.SqrValidationType

object ReferenceValidator {

    /**
     * Validates the reference according to its reference type:
     *   none                    no reference may be given
     *   QRR                     QR-Reference
     *   SCOR                    Creditor Reference
     */
    fun validateReference(reference: String, refType: String, onValidationError: (SqrValidationError) -> Unit) {
        // An empty reference here falls through the branches below without matching either, so it
        // passes.
        if(refType == SqrPaymentData.REF_TYPE_NONE) {
            if(reference.isNotEmpty()) {
                onValidationError(SqrValidationError.reference(SqrValidationType.FORBIDDEN, reference))
                return
            }
        }
        if(refType == SqrPaymentData.REF_TYPE_QRR) {
            validateQrrReference(reference, onValidationError)
        } else if(refType == SqrPaymentData.REF_TYPE_SCOR) {
            validateScorReference(reference, onValidationError)
        }
    }

    /**
     * QR-Reference
     * Mandatory, numeric only, exactly 27 digits.
     * The last digit is the check digit of the modulo 10 algorithm.
     */
    private fun validateQrrReference(reference: String, onValidationError: (SqrValidationError) -> Unit) {
        // Non-digits are ruled out before the checksum, so isNumberCorrect fails only on a wrong
        // check digit.
        if(reference.isEmpty()) {
            onValidationError(SqrValidationError.reference(SqrValidationType.REQUIRED, reference))
            return
        }
        if(reference.any { it !in '0'..'9'}) {
            onValidationError(SqrValidationError.reference(SqrValidationType.INVALID_CHARACTER, reference))
            return
        }
        // Checksum is tested before length, so a short reference with a wrong check digit reports
        // INVALID_CHECKSUM rather than TOO_SHORT.
        if(!Modulo10Validator.isNumberCorrect(reference)) {
            onValidationError(SqrValidationError.reference(SqrValidationType.INVALID_CHECKSUM, reference))
            return
        }
        if(reference.length < QRR_LENGTH) {
            onValidationError(SqrValidationError.reference(SqrValidationType.TOO_SHORT, reference))
            return
        }
        // Last check, so no return is needed after reporting.
        if(reference.length > QRR_LENGTH) {
            onValidationError(SqrValidationError.reference(SqrValidationType.TOO_LONG, reference))
        }
    }

    /**
     * Creditor Reference
     * Mandatory, 4 to 25 characters, starting with "RF".
     * Checked with the modulo 97 algorithm.
     */
    private fun validateScorReference(reference: String, onValidationError: (SqrValidationError) -> Unit) {
        if(reference.isEmpty()) {
            onValidationError(SqrValidationError.reference(SqrValidationType.REQUIRED, reference))
            return
        }
        // The minimum of four also guards isChecksumCorrect, which moves the first four characters
        // to the end.
        if(reference.length < 4) {
            onValidationError(SqrValidationError.reference(SqrValidationType.TOO_SHORT, reference))
            return
        }
        if(reference.length > 25) {
            onValidationError(SqrValidationError.reference(SqrValidationType.TOO_LONG, reference))
            return
        }
        // A missing "RF" prefix is reported as INVALID_CHARACTER, as there is no separate type for
        // it here.
        if(!reference.startsWith("RF")) {
            onValidationError(SqrValidationError.reference(SqrValidationType.INVALID_CHARACTER, reference))
            return
        }
        // Runs the modulo 97 check over the whole reference, prefix and check digits included, so
        // letters after "RF" count as two-digit values.
        if(!Checksum97.isChecksumCorrect(reference)) {
            onValidationError(SqrValidationError.reference(SqrValidationType.INVALID_CHECKSUM, reference))
            return
        }
    }
}
