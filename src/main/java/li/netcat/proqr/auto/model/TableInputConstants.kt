package li.netcat.proqr.auto.model

/**
 * Entries include the leading dot, so match them against suffixes with the dot.
 */
object TableInputConstants
{
    /** The table file formats read as input. */
    val supportedFileExtensions = listOf(".csv", ".xlsx", ".xls", ".txt", ".json")
}
