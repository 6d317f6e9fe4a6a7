/*
 * Turns an email input into an error text; an empty result means there is no error to show.
 */
package li.netcat.proqr.util.validators

import li.netcat.proqr.shared.validate.EmailValidator
import li.netcat.proqr.util.I18n

class EmailTextValidator(
    val errorResourceId: String,
    val mandatoryResourceId: String?,
) {
    fun getEmailErrorText(text: String): String {
        // Empty input skips the format check, so without a mandatory message an empty field counts
        // as acceptable.
        if (text.isEmpty()) {
            return if (mandatoryResourceId != null) I18n.getString(mandatoryResourceId) else ""
        }

        if (!EmailValidator.isEmailValid(text)) {
            return I18n.getString(errorResourceId)
        }

        return ""
    }
}
