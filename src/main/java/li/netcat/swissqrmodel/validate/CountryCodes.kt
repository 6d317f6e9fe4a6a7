package li.netcat.swissqrmodel.validate

import java.util.Locale

/**
 * The officially assigned ISO 3166-1 alpha-2 country codes, in upper case, as the country field of
 * the Swiss QR code takes them.
 */
object CountryCodes {

    private val codes: Set<String> = Locale.getISOCountries().toSet()

    /**
     * Case-sensitive: callers upper-case the code first.
     */
    fun isCountryCodeValid(code: String): Boolean = code in codes
}
