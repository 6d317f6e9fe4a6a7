/*
 * Looks up German texts and country names in resource bundles and returns the key itself when a
 * lookup fails.
 */
package li.netcat.cattab.internal

import java.util.Locale
import java.util.MissingResourceException
import java.util.ResourceBundle

object I18nTab {

    /**
     * Loaded when the object initializes, so a missing TabTexts bundle makes the first use of
     * I18nTab fail.
     */
    private val bundle : ResourceBundle = ResourceBundle.getBundle("TabTexts", Locale("DE")) ?: throw IllegalStateException()
    /**
     * Loaded lazily inside getCountry's try, so a missing Countries bundle makes getCountry return
     * iso.
     */
    private val countryBundle : ResourceBundle by lazy {ResourceBundle.getBundle("Countries", Locale("DE"))}

    /**
     * Return a localized text
     */
    fun getString(key : String) : String {
        return try {
            bundle.getString(key) ?: key
        } catch (e: MissingResourceException) {
            key
        }
    }

    /**
     * Return a localized country
     */
    fun getCountry(iso : String) : String {
        return try {
            countryBundle.getString(iso) ?: iso
        } catch (e: MissingResourceException) {
            iso
        }
    }

}
