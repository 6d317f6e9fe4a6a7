/*
 * Base class for single-value validators, where subclasses set hasErrors and format errors through
 * errorFormatter.
 */
package li.netcat.proqr.shared.validate

abstract class AbstractValidator<T> {
	var specificErrorFormatter: ((ValidationError) -> String)? = null

	val errorFormatter: (ValidationError) -> String
		get() = specificErrorFormatter ?: defaultErrorFormatter

	var hasErrors = false

	abstract fun validate(value: T)

	companion object {
		// This is shared and mutable, so changing it affects every validator that has no
		// specificErrorFormatter.
		var defaultErrorFormatter: (ValidationError) -> String = ::formatError

		private fun formatError(validationError: ValidationError): String =
			"Validation error: Field is ${validationError.type.name}"
	}
}
