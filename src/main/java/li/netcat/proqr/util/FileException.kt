/*
 * Carries a localized message as an IOException, optionally built by filling MessageFormat
 * placeholders.
 */
package li.netcat.proqr.util

import java.io.IOException
import java.text.MessageFormat

/**
 * Localized IOException with parameter support via [MessageFormat]
 */
class FileException(localizedMessage: String): IOException(localizedMessage) {
    companion object {
        fun formatted(localizedMessage: String, vararg params: Any): FileException {
            // Placeholder {0} takes the first param, {1} the second, and so on.
            return FileException(MessageFormat.format(localizedMessage, *params))
        }
    }
}
