/*
 * Builds an observable list of country choices labelled through I18n. Switzerland and
 * Liechtenstein head the list, followed by the other listed codes sorted by their localized names.
 * Lookups by ISO code scan this list.
 */
package li.netcat.proqr.util

import javafx.collections.FXCollections
import javafx.collections.ObservableList

object CountryOptions {
    data class CountryCode(val iso: String, val name: String) : Comparable<CountryCode>{
        /**
         * toString returns the localized name, so list controls show it. compareTo also uses the
         * name, so sorting follows the localized names, not the ISO codes.
         */
        override fun toString(): String{ return name }
        override fun compareTo(other: CountryCode): Int {
            return name.compareTo(other.name)
        }
    }

    /**
     * This must stay declared above the init block, because initializers run in textual order and
     * init appends to this list.
     */
    var options: ObservableList<CountryCode> = FXCollections.observableArrayList(getCountryCode("CH"), getCountryCode("LI"))

    init{
        val list = arrayListOf<CountryCode>()
        addOption(list, "BE")
        addOption(list, "GR")
        addOption(list, "LT")
        addOption(list, "PT")

        addOption(list, "BG")
        addOption(list, "ES")
        addOption(list, "LU")
        addOption(list, "RO")

        addOption(list, "CZ")
        addOption(list, "FR")
        addOption(list, "HU")
        addOption(list, "SI")

        addOption(list, "DK")
        addOption(list, "HR")
        addOption(list, "MT")
        addOption(list, "SK")

        addOption(list, "DE")
        addOption(list, "IT")
        addOption(list, "NL")
        addOption(list, "FI")

        addOption(list, "EE")
        addOption(list, "CY")
        addOption(list, "AT")
        addOption(list, "SE")

        addOption(list, "IE")
        addOption(list, "LV")
        addOption(list, "PL")
        addOption(list, "GB")
        addOption(list, "IS")
        addOption(list, "NO")

        // CH and LI are added again here, so they also appear inside the sorted part. getOption
        // returns the first match, which is the entry at the top.
        addOption(list, "LI")
        addOption(list, "CH")

        list.sort()
        options.addAll(list)
    }

    private fun addOption(list: MutableList<CountryCode>, iso: String) {
        list.add(getCountryCode(iso))
    }

    /**
     * The label is fetched once per entry, during object initialization.
     */
    private fun getCountryCode(iso: String) = CountryCode(iso, I18n.getCountry(iso))

    fun getOption(countryCode: String?): CountryCode?{
        // This is a linear scan; a null or unknown code returns null.
        for(item in options) if(item.iso == countryCode) return item
        return null
    }
}
