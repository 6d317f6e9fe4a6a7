/*
 * Turns a ValidationError into a user message. Five common error types map to fixed texts from
 * I18n, and every other type goes to the fallback function given at construction.
 */
package li.netcat.proqr.util

import li.netcat.proqr.shared.validate.ValidationError
import li.netcat.proqr.shared.validate.ValidationErrorType

class ProQrErrorFormatter(private val fallback: ((ValidationError) -> String)) {

    fun formatValidationError(error: ValidationError): String {
        // I18n.getString goes through ResourceBundle.getString, so a key missing from the bundle
        // throws MissingResourceException instead of returning a message.
        return when(error.type) {
            ValidationErrorType.MANDATORY                -> I18n.getString("valid_value_required")
            ValidationErrorType.TOO_SHORT               -> I18n.getString("valid_value_too_short")
            ValidationErrorType.TOO_LONG                -> I18n.getString("valid_value_too_long")
            ValidationErrorType.INVALID                 -> I18n.getString("valid_value_invalid")
            ValidationErrorType.INVALID_PHONE_FORMAT    -> I18n.getString("valid_phone_format")
            else                                        -> fallback(error)
        }
    }

}
