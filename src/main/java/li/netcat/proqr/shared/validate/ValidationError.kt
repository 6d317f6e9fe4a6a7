/*
 * Wraps a ValidationErrorType so formatters receive one error object.
 */
package li.netcat.proqr.shared.validate

class ValidationError(val type: ValidationErrorType)
