package li.netcat.swissqrmodel.validate

import li.netcat.swissqrmodel.SqrValidationError
import li.netcat.swissqrmodel.SqrValidationType

object AmountValidator {
    /**
     * The decimal separator to use in the $amount field is the full point.
     * The number must not include any thousands separator.
     *
     * A maximum of twelve digits is permitted before the decimal point, without leading zeros.
     * Exactly two decimal places after the decimal point are required.
     */
    fun validateAmount(amount: String, isAmountMandatory: Boolean, onValidationError: (SqrValidationError) -> Unit) {
        // An empty amount is accepted unless the amount is mandatory; in that case only REQUIRED
        // is reported.
        if(amount.isEmpty()) {
            if(isAmountMandatory) {
                onValidationError(SqrValidationError.amount(SqrValidationType.REQUIRED, amount))
            }
            return
        }

        var pointIndex = -1
        val invalidChars = buildString {
            amount.forEachIndexed { index, ch ->
                if(ch in '0'..'9') {
                    // ok
                } else if(ch == '.') {
                    // Only the first point is taken as the decimal point; any later point counts
                    // as an invalid character, so "1.2.3" gives INVALID_CHARACTER.
                    if(pointIndex >= 0) append(ch) else pointIndex = index
                } else {
                    append(ch)
                }
            }
        }
        if(invalidChars.isNotEmpty()) {
            onValidationError(SqrValidationError.amount(SqrValidationType.INVALID_CHARACTER, amount))
            return
        }

        // The point must be third from the end: "5.00" passes, while "5", "5.0" and "5.000" give
        // INVALID_PRECISION.
        if(pointIndex >= 0 && pointIndex == amount.length - 3) {
            // A zero may lead only directly before the point: "0.50" passes, "05.00" does not.
            if(amount[0] == '0' && amount.length > 1 && amount[1] != '.') {
                onValidationError(SqrValidationError.amount(SqrValidationType.INVALID_LEADING_ZEROES, amount))
            }
            // 15 is twelve integer digits, the point and two decimals. This and the leading-zero
            // error can both be reported.
            if(amount.length > 15) {
                onValidationError(SqrValidationError.amount(SqrValidationType.TOO_LONG, amount))
            }
        } else {
            onValidationError(SqrValidationError.amount(SqrValidationType.INVALID_PRECISION, amount))
        }
    }
}
