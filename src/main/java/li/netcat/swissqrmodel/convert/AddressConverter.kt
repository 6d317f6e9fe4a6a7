/*
 * Turns a free-text postal address of up to three lines, plus an optional country line, into an
 * SqrAddress, logging conversion errors instead of throwing. Input is first normalised by
 * trimMultiLineAddress, then toSqrAddressImpl strips a trailing country line and tries to read the
 * last line as "post code and town" and the middle line as "street and number". A match gives a
 * structured address; otherwise the lines are kept as a combined address. If autoCountry is set
 * and no country was found, toSqrAddress derives CH or LI from a four-digit post code.
 */
package li.netcat.swissqrmodel.convert

import li.netcat.swissqrmodel.SqrAddress
import li.netcat.swissqrmodel.SqrAddressType
import li.netcat.swissqrmodel.SqrValidationArea
import li.netcat.swissqrmodel.SqrValidationError
import li.netcat.swissqrmodel.SqrValidationField
import li.netcat.swissqrmodel.SqrValidationType
import li.netcat.swissqrmodel.validate.CountryCodes

class AddressConverter {
    /**
     * Tags every SqrValidationError this converter records, so the same parser can report against
     * whichever address block it is reading.
     */
    var area: SqrValidationArea = SqrValidationArea.DEBTOR

    /**
     * When true, toSqrAddress fills an empty country code from a four-digit post code; when false,
     * the country stays empty unless the text names one.
     */
    var autoCountry: Boolean = false

    fun toSqrAddressUntrimmed(untrimmedAddress: String) = toSqrAddress(trimMultiLineAddress(untrimmedAddress))

    /**
     * Tabs become spaces, each line is trimmed, runs of spaces are repeatedly halved until none
     * remain, and blank lines are dropped, so "  Hans\t Muster \n\n 8001  Zürich" yields "Hans
     * Muster\n8001 Zürich". The line-based parsing below relies on this form.
     */
    fun trimMultiLineAddress(address: String): String {
        val lines = StringBuilder()
        val inputLines = address.split("\n")
        for (rawLine in inputLines) {
            var line: String = rawLine.replace('\t', ' ').trim()
            while (true) {
                val reducedLine = line.replace("  ", " ")
                if (reducedLine == line) {
                    break
                }
                line = reducedLine
            }
            if (line.isNotEmpty()) {
                if (lines.isNotEmpty()) {
                    lines.append('\n')
                }
                lines.append(line)
            }
        }
        return lines.toString()
    }

    /**
     * Only post codes of exactly four digits count. For a combined address the code is taken from
     * the start of the last line, so "8001 Zürich" gives CH and "9490 Vaduz" gives LI; anything
     * else leaves the country empty.
     */
    fun toSqrAddress(trimmedAddress: String): SqrAddress {
        val address = toSqrAddressImpl(trimmedAddress)
        if ((autoCountry) && (address.countryCode.isEmpty())) {
            if (address.isStructured) {
                address.countryCode = getCountryCodeForPostCode(address.postCode)
            } else {
                val zipCodePossible = address.buildingNumberOrLine2
                if (zipCodePossible.length > 4) {
                    // A post code followed by a space is needed here, which keeps numbers like
                    // "12345 Town" from being cut down to four digits.
                    if (zipCodePossible[4] == ' ') {
                        val potentialZipCode = zipCodePossible.substring(0, 4)
                        address.countryCode = getCountryCodeForPostCode(potentialZipCode)
                    }
                }
            }
        }
        return address
    }

    private fun getCountryCodeForPostCode(postCodeStr: String): String {
        val postCode = getSwissPostCode(postCodeStr)
        if (postCode != null) {
            return if (isLiechtenstein(postCode)) {
                "LI"
            } else {
                "CH"
            }
        }
        // An empty string means "unknown" and leaves the caller's country code unset.
        return ""
    }

    fun isLiechtenstein(postCodeStr: String): Boolean {
        val postCode = getSwissPostCode(postCodeStr)
        return ((postCode != null) && (isLiechtenstein(postCode)))
    }

    private fun getSwissPostCode(postCode: String): Int? {
        if ((postCode.length == 4) && postCode.matches(POST_CODE_REGEXP)) {
            return postCode.toInt()
        } else {
            return null
        }
    }

    private fun isLiechtenstein(postCode: Int): Boolean {
        // Post codes 9485 to 9498, both included, map to LI; every other four-digit code maps to
        // CH.
        return ((postCode >= 9485) && (postCode <= 9498))
    }

    /**
     * Errors are added to conversionErrors while parsing goes on, so callers always get the best
     * partial address. Only the first, second and last lines are read; any other lines are ignored
     * apart from the TOO_MANY_LINES error.
     */
    private fun toSqrAddressImpl(trimmedAddress: String): SqrAddress {
        val address = SqrAddress()
        if (trimmedAddress.isEmpty()) {
            return address
        }
        var lines = trimmedAddress.split("\n")
        if (lines.isEmpty()) {
            return address
        }
        // make sure country code is cut off if present
        var countryCode = getCountryCode(lines.last())
        if (countryCode != null) {
            lines = lines.dropLast(1)
            address.countryCode = countryCode
            if (lines.isEmpty()) {
                return address
            }
        }
        // A single line is kept as the name and flagged, since no town can be found without a
        // second line.
        if (lines.size == 1) {
            address.name = lines[0]
            address.conversionErrors.add(
                SqrValidationError(
                    area,
                    SqrValidationField.ADDR_MULTI_LINE,
                    SqrValidationType.TOO_FEW_LINES,
                    trimmedAddress
                )
            )
        } else {
            if (lines.size > 3) {
                // is it an invalid ISO country code as fourth line?
                if ((lines.size == 4) && (lines[3].length == 2)) {
                    address.conversionErrors.add(
                        SqrValidationError(
                            area,
                            SqrValidationField.ADDR_MULTI_LINE,
                            SqrValidationType.INVALID_COUNTY_CODE,
                            lines[3]
                        )
                    )
                } else {
                    address.conversionErrors.add(
                        SqrValidationError(
                            area,
                            SqrValidationField.ADDR_MULTI_LINE,
                            SqrValidationType.TOO_MANY_LINES,
                            trimmedAddress
                        )
                    )
                }
            }
            val firstLine = lines[0]
            // The line is still used as the name, so the address stays usable while the error
            // marks it for correction.
            if (isSalutation(firstLine)) {
                address.conversionErrors.add(
                    SqrValidationError(
                        area,
                        SqrValidationField.ADDR_MULTI_LINE,
                        SqrValidationType.NO_NAME_IN_FIRST_LINE,
                        trimmedAddress
                    )
                )
            }
            address.name = firstLine
            val lastLine = lines.last()
            val townSpec = getTownSpec(lastLine)
            if (townSpec != null) {
                /* found a town line */
                address.addressType = SqrAddressType.TYPE_STRUCTURED
                address.postCode = townSpec.postCode
                address.townName = townSpec.townName
                // A country prefix on the town line, as in "D-80331 München", overrides a country
                // taken from a separate last line.
                if (townSpec.countryCode.isNotEmpty()) {
                    address.countryCode = townSpec.countryCode
                }
                // With only two lines there is no street line, so the street fields stay at their
                // defaults.
                if (lines.size >= 3) {
                    val streetSpec = getStreetSpecOrEmpty(lines[1])
                    address.streetNameOrLine1 = streetSpec.streetName
                    address.buildingNumberOrLine2 = streetSpec.buildingNumber
                }
            } else {
                // no town line recognized, keep the second and last lines as they are
                address.addressType = SqrAddressType.TYPE_COMBINED
                address.buildingNumberOrLine2 = lastLine
                if (lines.size >= 3) {
                    address.streetNameOrLine1 = lines[1]
                }
            }
        }
        return address
    }

    private fun getCountryCode(line: String): String? {
        return COUNTRY_MAP.get(line.lowercase())
    }

    private fun isSalutation(name: String): Boolean {
        // Dots become spaces and the text is padded so every word has spaces on both sides,
        // matching the padded SALUTATIONS entries. "Herr Dr. med." is reduced to nothing and
        // counts as a salutation, while "Herr Hans Muster" leaves "hans muster" and does not.
        var s = " " + name.lowercase().replace(".", " ") + " "
        for (salutation in SALUTATIONS) {
            s = s.replace(salutation, " ")
        }
        s = s.trim()
        return (s.isEmpty())
    }

    data class StreetSpec(
        val streetName: String,
        val buildingNumber: String
    )


    /**
     * When no house number can be split off, the whole line becomes the street name and the
     * building number is empty.
     */
    private fun getStreetSpecOrEmpty(streetLine: String): StreetSpec {
        return getStreetSpec(streetLine) ?: StreetSpec(streetLine, "")
    }

    /**
     * The greedy first group splits at the last space before a trailing number with an optional
     * single letter, so "Via San Gottardo 12a" gives "Via San Gottardo" and "12a". Lines like
     * "Postfach" return null.
     */
    fun getStreetSpec(streetLine: String): StreetSpec? {
        val result = STREET_REGEXP.matchEntire(streetLine)
        if (result == null) {
            return null
        }
        val (_, streetName, buildingNumber) = result.groupValues
        return StreetSpec(streetName.trim(), buildingNumber.trim())
    }

    data class TownSpec(
        val postCode: String,
        val townName: String,
        val countryCode: String
    )

    /**
     * Accepts an optional prefix of up to two word characters followed by a dash, then 3 to 6
     * digits, a space and the town name. "FL-9490 Vaduz" gives prefix "FL-"; the last character is
     * cut off and the alias table turns "FL" into "LI". A prefix that is not a valid country code
     * rejects the whole line, so the caller treats it as unstructured.
     */
    fun getTownSpec(townLine: String): TownSpec? {
        val result = TOWN_REGEXP.matchEntire(townLine)
        if (result == null) {
            return null
        }
        val (_, countryStr, postCode, townNameStr) = result.groupValues
        val townName = townNameStr.trim()
        val countryCodeNonValidated = countryStr.trim()
        var cc = ""
        if (countryCodeNonValidated.isNotEmpty()) {
            var aliasPart = countryCodeNonValidated.substring(0, countryCodeNonValidated.length - 1).trim()
            aliasPart = aliasPart.uppercase()
            when (aliasPart) {
                "A" -> aliasPart = "AT"
                "D" -> aliasPart = "DE"
                "F" -> aliasPart = "FR"
                "I" -> aliasPart = "IT"
                "FL" -> aliasPart = "LI"
            }
            if (CountryCodes.isCountryCodeValid(aliasPart)) {
                cc = aliasPart
            } else {
                return null
            }
        }
        return TownSpec(postCode, townName, cc)
    }

    private companion object {
        val TOWN_REGEXP = "^(\\w?\\w? ?- ?)?(\\d{3,6}) (.+)$".toRegex()
        val STREET_REGEXP = "^(.+) (\\d+\\w?)$".toRegex()
        val POST_CODE_REGEXP = "^\\d\\d\\d\\d$".toRegex()
        val SALUTATIONS = arrayOf(
            " herr ",
            " frau ",
            " mr ",
            " ms ",
            " miss ",
            " dr ",
            " doktor ",
            " med ",
            " dent ",
            " lic ",
            " jur ",
            " prof ",
            " professor ",
            " monsieur ",
            " madame "
        )
        val SWITZERLAND = arrayOf("ch", "schweiz", "switzerland", "suisse", "svizzera")
        val GERMANY = arrayOf("de", "deutschland", "germany", "allemagne", "germania")
        val AUSTRIA = arrayOf("at", "österreich", "austria", "autriche")
        val LIECHTENSTEIN = arrayOf("li", "fl", "liechtenstein", "fürstentum liechtenstein")
        val ITALY = arrayOf("it", "italien", "itlay", "italia", "italie")
        val FRANCE = arrayOf("fr", "frankreich", "france", "", "francia")
        /**
         * The first entry of each array is its ISO code; upper-cased, it is the value every alias
         * in that array maps to.
         */
        val COUNTRY_ALIAS: Array<Array<String>> =
            arrayOf(SWITZERLAND, GERMANY, AUSTRIA, LIECHTENSTEIN, ITALY, FRANCE)
        val COUNTRY_MAP: Map<String, String>
        init {
            // Keys are lower case to match the lower-cased lookup in getCountryCode; if an alias
            // appears twice, the later array wins.
            val countryMap = LinkedHashMap<String, String>()
            for (l in COUNTRY_ALIAS) {
                val canonical = l[0].uppercase()
                for (alias in l) {
                    countryMap.put(alias, canonical)
                }
            }
            COUNTRY_MAP = countryMap
        }
    }
}
