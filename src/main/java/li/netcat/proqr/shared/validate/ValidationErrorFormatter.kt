/*
 * Names the function type that turns a validation error into text.
 */
package li.netcat.proqr.shared.validate

typealias ValidationErrorFormatter = (ValidationError) -> String
