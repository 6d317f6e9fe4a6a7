/*
 * Turns a SqrValidationError into a localized message by choosing an I18n resource key from the
 * error's type. Invalid-character errors also get the offending characters appended, with wording
 * that depends on how many there are.
 */
package li.netcat.proqr.util

import li.netcat.swissqrmodel.SqrValidationError
import li.netcat.swissqrmodel.SqrValidationType

object ValidationTextFormatter {
    /**
     * The when has no else branch, so it must cover every SqrValidationType value; adding a new
     * type breaks compilation until it gets a branch here.
     */
    fun toText(error: SqrValidationError): String {
        return when (error.type) {
            SqrValidationType.TOO_SHORT -> I18n.getString("valid_value_too_short")
            SqrValidationType.TOO_LONG -> I18n.getString("valid_value_too_long")
            SqrValidationType.REQUIRED -> I18n.getString("valid_value_required")
            SqrValidationType.DEBTOR_ADDR_REQUIRED -> I18n.getString("valid_debtor_addr_required")
            SqrValidationType.FORBIDDEN -> I18n.getString("valid_value_forbidden")
            SqrValidationType.INVALID_CHARACTER -> {
                // The error's invalidCharacters may be null, and getFormattedText falls back to
                // the neutral key in that case.
                getFormattedText(
                    neutral = "valid_invalid_characters",
                    singular = "valid_invalid_character_",
                    plural = "valid_invalid_characters_",
                    invalidTextPart = error.invalidCharacters
                )
            }
            SqrValidationType.INVALID_CHECKSUM -> I18n.getString("valid_invalid_checksum")
            SqrValidationType.INVALID_LEADING_ZEROES -> I18n.getString("valid_invalid_leading_zeroes")
            SqrValidationType.INVALID_PRECISION -> I18n.getString("valid_invalid_precision")
            SqrValidationType.QRR_IBAN_REQUIRED -> I18n.getString("valid_qrr_iban_required")
            SqrValidationType.QRR_IBAN_FORBIDDEN ->  I18n.getString("valid_qrr_iban_forbidden")
            SqrValidationType.COUNTRY_CODE_FORBIDDEN -> I18n.getString("valid_country_code_forbidden")
            SqrValidationType.IBAN_MUST_BE_CH_OR_LI -> I18n.getString("valid_iban_must_be_ch_or_li")
            SqrValidationType.TOO_MANY_LINES -> I18n.getString("valid_too_many_address_lines")
            SqrValidationType.INVALID_COUNTY_CODE -> I18n.getString("valid_invalid_country_code")
            SqrValidationType.TOO_FEW_LINES -> I18n.getString("valid_too_few_address_lines")
            SqrValidationType.NO_NAME_IN_FIRST_LINE -> I18n.getString("valid_no_name_in_first_line")
        }
    }

    /**
     * Picks the key from the length of invalidTextPart: null or "" gives the neutral text alone,
     * "x" gives the singular text plus " x", and "ab" gives the plural text plus " ab".
     */
    private fun getFormattedText(neutral: String, singular: String, plural: String, invalidTextPart: String?): String {
        return if (!invalidTextPart.isNullOrEmpty()) {
            // Length counts UTF-16 chars, so any part longer than one char takes the plural
            // wording.
            if (invalidTextPart.length > 1) {
                I18n.getString(plural) + " " + invalidTextPart

            } else {
                I18n.getString(singular) + " " + invalidTextPart
            }
        } else {
            I18n.getString(neutral)
        }
    }
}
