/*
 * The kinds of failure validators report, where INVALID_PHONE_FORMAT marks a missing plus.
 */
package li.netcat.proqr.shared.validate

enum class ValidationErrorType {
	MANDATORY, TOO_SHORT, TOO_LONG, INVALID, INVALID_PHONE_FORMAT
}
