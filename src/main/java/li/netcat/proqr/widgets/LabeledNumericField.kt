/*
 * Parses the trimmed text of a field as a number and reports problems through validation messages.
 * When integerRequired is set, the text is parsed as an Int and widened to Double; otherwise it is
 * parsed as a Double. Each parse resets isError and sets it again, so isError is valid only right
 * after a call to getNumericValue.
 */
package li.netcat.proqr.widgets

import li.netcat.proqr.util.I18n

class LabeledNumericField(labelText: String, bubbleText: String? = null, isHideable: Boolean = false)
    : LabeledTextField(labelText, bubbleText, isHideable) {

    /**
     * Is true only when the last parse met non-empty text that failed to parse.
     */
    private var isError = false

    var positiveRequired = false
    var integerRequired = false
    var valueRequired = false

    /**
     * After clearing, the text is parsed again. For example, "abc" shows the invalid-number
     * message, while "-3" or "0" with positiveRequired shows the positive-only message. An empty
     * required field gets the required message from getNumericValue.
     */
    override fun cancelValidationErrorText() {
        super.cancelValidationErrorText()
        val value = getNumericValue()
        if (isError) {
            super.addValidationErrorText(I18n.getString("wrd_invalid_number"))
        } else if (positiveRequired && value != null && value <= 0) {
            super.addValidationErrorText(I18n.getString("wrd_only_positive"))
        }
    }

    /**
     * With all three flags set, "2.5" counts as invalid because the Int parse rejects it.
     */
    fun positiveIntRequired() {
        positiveRequired = true
        integerRequired = true
        valueRequired = true
    }

    fun getIntValue(): Int? {
        return getNumericValue()?.toInt()
    }

    fun getNumericValue(): Double? {
        val value = getNumericValueImpl()
        // The required message covers only empty text. A parse failure is reported through isError
        // instead.
        if (value == null && valueRequired && !isError) {
            super.addValidationErrorText(I18n.getString("valid_value_required"))
        }
        return value
    }

    private fun getNumericValueImpl(): Double? {
        isError = false
        val text = getTrimmedText()
        // The Int parse also fails beyond the Int range, for example on "3000000000".
        return if (!text.isEmpty()) try {
            if (integerRequired) {
                text.toInt().toDouble()
            } else {
                text.toDouble()
            }
        } catch (ex: Exception) {
            isError = true
            null
        } else null
    }

    fun getNumericValue(defaultValue: Double): Double {
        return getNumericValue() ?: defaultValue
    }

    fun setNumericValue(value: Double?) {
        // In integer mode the value goes through Long, so 3.0 is written as "3" rather than "3.0".
        // A null value empties the field.
        val s = if (integerRequired) (value?.toLong()?.toString()) else value?.toString()
        textField.text = s ?: ""
    }

}
