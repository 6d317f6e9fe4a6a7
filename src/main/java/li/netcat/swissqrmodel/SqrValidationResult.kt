/*
 * Wraps the collected errors; hasErrors is fixed at construction, while hasCreditorErrors scans
 * for CREDITOR errors on first access.
 */
package li.netcat.swissqrmodel

data class SqrValidationResult(val errorList: List<SqrValidationError>) {
    val hasErrors = errorList.isNotEmpty()
    val hasCreditorErrors by lazy { errorList.any { it.area == SqrValidationArea.CREDITOR } }

    override fun toString(): String {
        return errorList.toString()
    }
}
