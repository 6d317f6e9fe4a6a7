package li.netcat.proqr.util

import li.netcat.catbase.formatMsg
import li.netcat.swissqrmodel.SqrValidationError

/**
 * Turns validation errors of the payment data into log lines: where the error is, the message of
 * ValidationTextFormatter and the offending text.
 */
class SqrErrorFormatter {
    /**
     * For example "Schuldner, Postleitzahl: Wert ist zu lang «123456»". An empty text is left out.
     */
    fun formatError(error: SqrValidationError): String {
        val area = I18n.getStringWithFallback("valid_area_" + error.area.name.lowercase())
        val field = I18n.getStringWithFallback("valid_field_" + error.field.name.lowercase())
        val text = if (error.currentText.isEmpty()) "" else " «${error.currentText}»"
        return "$area, $field: ${ValidationTextFormatter.toText(error)}$text"
    }

    /**
     * The same line, prefixed with the number of the data record it belongs to.
     */
    fun formatError(error: SqrValidationError, recordNo: Int): String {
        return I18n.getString("err_record_validation").formatMsg(recordNo, formatError(error))
    }
}
