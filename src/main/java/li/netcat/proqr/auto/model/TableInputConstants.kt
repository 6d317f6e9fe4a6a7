package li.netcat.proqr.auto.model

/**
 * Entries include the leading dot, so match them against suffixes with the dot.
 */
object TableInputConstants
{
    /** Які формати табличних файлів підтримуємо на вхід. */
    val supportedFileExtensions = listOf(".csv", ".xlsx", ".xls", ".txt", ".json")
}
