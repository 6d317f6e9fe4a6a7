/*
 * Looks up UI texts and country names in German-locale resource bundles. The country bundle loads
 * only on first use, and getStringWithFallback returns the key itself when the bundle lacks it.
 */
package li.netcat.proqr.util

import java.util.Locale
import java.util.ResourceBundle

object I18n {
    private val bundle = ResourceBundle.getBundle("ProQrTexts", Locale("DE"))
        ?: throw IllegalStateException()

    private val countryBundle by lazy {
        ResourceBundle.getBundle("Countries", Locale("DE"))
    }

    fun getString(key: String): String = bundle.getString(key) ?: key

    fun getCountry(iso: String): String = countryBundle.getString(iso) ?: iso

    fun getStringWithFallback(key: String): String = if (bundle.containsKey(key)) bundle.getString(key) else key
}
