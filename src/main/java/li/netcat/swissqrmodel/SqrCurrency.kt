/*
 * Maps currency code strings to the two supported currencies, either returning null for unknown
 * codes or falling back to CHF.
 */
package li.netcat.swissqrmodel

/**
 * currency types of the Swiss QR bill as three-digit ISO 4217 codes
 */
enum class SqrCurrency(val text: String) {
    CHF("CHF"),
    EUR("EUR");

    override fun toString(): String = text

    companion object {

        fun getCurrencyForStringWithFallbackChf(value: String): SqrCurrency {
            return getCurrencyForString(value) ?: CHF
        }

        fun getCurrencyForString(value: String): SqrCurrency? {
            // Matching is exact and case-sensitive, so "eur" or " EUR" gives null.
            return when (value) {
                EUR.text -> EUR
                CHF.text -> CHF
                else -> null
            }
        }
    }

}
