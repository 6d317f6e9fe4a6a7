/*
 * Checks that a phone number is a plus followed by digits, reporting only the first failed check.
 */
package li.netcat.proqr.shared.validate

import kotlin.text.Regex

class PhoneNumberValidator : AbstractValidator<String>() {

	companion object {
		val REGEX = Regex("^\\+\\d+$")
	}

	var errorReceiver: ((String) -> Unit)? = null

	override fun validate(value: String) {
		hasErrors = false

		if ( value.isEmpty() ) {
			reportPhoneError(ValidationErrorType.MANDATORY)
			return
		}

		// This runs before the regex, so "0791234567" yields INVALID_PHONE_FORMAT, while "+41a"
		// yields INVALID.
		if ( !value.startsWith("+") ) {
			reportPhoneError(ValidationErrorType.INVALID_PHONE_FORMAT)
			return
		}

		if (!REGEX.matches(value)) {
			reportPhoneError(ValidationErrorType.INVALID)
			return
		}

		// Lengths include the plus, so 9 to 17 digits pass, and "+41791234567" has 12 characters.
		if (value.length > 18) {
			reportPhoneError(ValidationErrorType.TOO_LONG)
			return
		}

		if (value.length < 10) {
			reportPhoneError(ValidationErrorType.TOO_SHORT)
			return
		}
	}

	private fun reportPhoneError(type: ValidationErrorType) {
		errorReceiver?.invoke(errorFormatter.invoke(ValidationError(type)))
		hasErrors = true
	}

}
