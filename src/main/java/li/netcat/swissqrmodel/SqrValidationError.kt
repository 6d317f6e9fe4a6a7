/*
 * Describes one failed check as a value: the area, field and kind of failure plus the text that
 * failed. The companion factories fix area and field for IBAN, amount and reference errors, so
 * callers pass only the type and text.
 */
package li.netcat.swissqrmodel

data class SqrValidationError(val area: SqrValidationArea,
                              val field: SqrValidationField,
                              val type: SqrValidationType,
                              val currentText: String,
                              val invalidCharacters: String? = null) {

    /**
     * Leaves out invalidCharacters, so two errors that differ only there print alike.
     */
    override fun toString(): String {
        return "$area $field $type invalid text = «$currentText»"
    }

    companion object {
        fun iban(type: SqrValidationType, invalidText: String): SqrValidationError = SqrValidationError(SqrValidationArea.CREDITOR, SqrValidationField.CREDITOR_IBAN, type, invalidText)

        fun amount(type: SqrValidationType, invalidText: String): SqrValidationError = SqrValidationError(SqrValidationArea.GENERAL, SqrValidationField.GEN_AMOUNT, type, invalidText)

        fun reference(type: SqrValidationType, invalidText: String): SqrValidationError = SqrValidationError(SqrValidationArea.GENERAL, SqrValidationField.GEN_REFERENCE, type, invalidText)

    }
}
