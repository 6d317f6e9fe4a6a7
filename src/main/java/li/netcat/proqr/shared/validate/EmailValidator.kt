package li.netcat.proqr.shared.validate

import kotlin.text.Regex

class EmailValidator : AbstractValidator<String>() {

	companion object {
		/* Simple rules: lowercase ASCII letters, digits from zero to nine,
		 * and some punctuation. */
		val REGEX = Regex(
			"(?:[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*)" +
				"@" +
				"(?:(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?)"
		)

		// Addresses are case-insensitive in use, so "Max@Firma.ch" passes like "max@firma.ch".
		fun isEmailValid(value: String): Boolean = !EmailValidator().apply { validate(value.lowercase()) }.hasErrors
	}

	var errorReceiver: ((String) -> Unit)? = null

	override fun validate(value: String) {
		// Reset first, so hasErrors reflects only the latest call.
		hasErrors = false

		// Checked before the regex so that an empty value reports MANDATORY, not INVALID.
		if ( value.isEmpty() ) {
			reportEmailError(ValidationErrorType.MANDATORY)
			return
		}

		if ( !REGEX.matches(value) ) {
			reportEmailError(ValidationErrorType.INVALID)
			return
		}

		val atIndex = value.indexOf('@')
		// Email local-name RFC limitation is 64
		if ( atIndex > 64 ) {
			reportEmailError(ValidationErrorType.TOO_LONG)
			return
		}
		val domainLength = value.length - atIndex - 1
		// Email Domain RFC limitation is 255
		if ( domainLength > 255 ) {
			reportEmailError(ValidationErrorType.TOO_LONG)
			return
		}
	}

	private fun reportEmailError(type: ValidationErrorType) {
		errorReceiver?.invoke(errorFormatter.invoke(ValidationError(type)))
		hasErrors = true
	}

}
