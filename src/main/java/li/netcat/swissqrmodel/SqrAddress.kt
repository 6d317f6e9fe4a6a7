package li.netcat.swissqrmodel

import li.netcat.swissqrmodel.convert.CharacterMapping
import li.netcat.swissqrmodel.internal.splitPairLeft
import li.netcat.swissqrmodel.internal.splitPairRight

/**
 * Address of creditor, ultimate creditor or debitor
 *
 * [addressType] addressType is the [SqrAddressType] which shall be used for this address
 * [name] Name of person / company
 *
 * Fields for addressType [SqrAddressType.TYPE_STRUCTURED]
 * [streetNameOrLine1] street name of address
 * [buildingNumberOrLine2] building number of address
 * [postCode] postCode number of address
 * [townName] town name of address
 * [countryCode] country code of address (2 chars, ISO 3166-1 alpha-2, preferred uppercase)
 *
 * Fields for addressType [SqrAddressType.TYPE_COMBINED]
 * [streetNameOrLine1] address line (address line 1)
 * [buildingNumberOrLine2] address line (address line 2)
 * [countryCode] country code of address (2 chars, ISO 3166-1 alpha-2, preferred uppercase)
 *
 * [conversionErrors] any conversion errors which occurred during parsing
 *
 */
class SqrAddress {
    /*
     The addressType is the [SqrAddressType] which shall be used for this address
     */
    var addressType: SqrAddressType = SqrAddressType.TYPE_STRUCTURED
    var name: String=""
    var streetNameOrLine1: String=""
    var buildingNumberOrLine2: String=""
    var postCode: String=""
    var townName: String=""
    var countryCode: String=""
    var conversionErrors: MutableList<SqrValidationError> = mutableListOf()

    /*
         Utility get/set inverting conditions of addressType for convenience
         */
    var isStructured: Boolean
        get() = addressType == SqrAddressType.TYPE_STRUCTURED
        set(value) {
            // false always selects TYPE_COMBINED, the only other type.
            if (value) {
                addressType = SqrAddressType.TYPE_STRUCTURED
            } else {
                addressType = SqrAddressType.TYPE_COMBINED
            }
        }

    /**
     * Normalizes in place, not just trimming. CharacterMapping runs on the text fields only.
     * postCode is only trimmed, and countryCode is uppercased so that the case-sensitive CH/LI
     * checks below also match input like "ch".
     */
    fun trim() {
        name = CharacterMapping.convert(name.trim())
        streetNameOrLine1 = CharacterMapping.convert(streetNameOrLine1.trim())
        buildingNumberOrLine2 = CharacterMapping.convert(buildingNumberOrLine2.trim())
        postCode = postCode.trim()
        townName = CharacterMapping.convert(townName.trim())
        countryCode = countryCode.uppercase().trim()
    }

    /**
     * addressType and conversionErrors are ignored; only the six text fields decide emptiness.
     */
    fun isEmpty(): Boolean {
        return name.isEmpty()
                && streetNameOrLine1.isEmpty()
                && buildingNumberOrLine2.isEmpty()
                && postCode.isEmpty()
                && townName.isEmpty()
                && countryCode.isEmpty()
    }

    /**
     * Convert all address data into an address in 3-line format (eCH format)
     *
     * [addForeignCountryCode] will add the country code in front of the town name, if country is not CH or LI
     */
    fun toAddressString3(addForeignCountryCode: Boolean = true): String {
        // An empty address yields "", so toAddressLines then returns a list with one empty string,
        // not an empty list.
        if (isEmpty()) {
            return ""
        }

        return when (addressType) {
            SqrAddressType.TYPE_STRUCTURED -> {
                // Trimming drops the joining space when one part is missing, e.g. street "" and
                // number "12" gives "12".
                val streetAndNumber = (streetNameOrLine1 + ' ' + buildingNumberOrLine2).trim()

                if (streetAndNumber.isEmpty()) {
                    name + '\n' +
                            // no street and number; skip and go to post code and town
                            getStructuredTownAddressLine(addForeignCountryCode)
                } else {
                    // street and number present
                    name + '\n' +
                            streetAndNumber + '\n' +
                            getStructuredTownAddressLine(addForeignCountryCode)
                }
            }
            SqrAddressType.TYPE_COMBINED -> {
                // no first address line; skip
                if (streetNameOrLine1.isEmpty()) {
                    name + '\n' +
                            getCombinedTownAddressLine(addForeignCountryCode)
                } else {
                    name + '\n' +
                            streetNameOrLine1 + '\n' +
                            getCombinedTownAddressLine(addForeignCountryCode)
                }
            }
        }
    }

    /**
     * Return street and number as one line according to set address type
     */
    fun getStreetAndNumber(): String {
        if (isEmpty()) {
            return ""
        }

        return when (addressType) {
            SqrAddressType.TYPE_STRUCTURED -> {
                (streetNameOrLine1 + ' ' + buildingNumberOrLine2).trim()
            }
            SqrAddressType.TYPE_COMBINED -> {
                streetNameOrLine1
            }
        }
    }

    /**
     * Return post code and town as one line according to set address type
     */
    fun getPostCodeAndTown(): String {
        if (isEmpty()) {
            return ""
        }

        return when (addressType) {
            SqrAddressType.TYPE_STRUCTURED -> {
                (postCode + ' ' + townName).trim()
            }
            SqrAddressType.TYPE_COMBINED -> {
                // Combined line 2 is returned as stored, not split into post code and town.
                buildingNumberOrLine2
            }
        }
    }

    /**
     * Return address as a list of lines
     * For a non-empty address the list will have 2-3 entries.
     */
    fun toAddressLines(): List<String> {
        return toAddressString3().split("\n")
    }

    private fun getStructuredTownAddressLine(addForeignCountryCode: Boolean): String {
        // Empty, CH and LI all count as domestic. Example: "DE", "10115", "Berlin" gives "DE-10115
        // Berlin".
        return if (addForeignCountryCode && countryCode != "CH" && countryCode != "LI" && countryCode.isNotEmpty()) {
            "${countryCode}-$postCode $townName"
        } else {
            "$postCode $townName"
        }
    }

    private fun getCombinedTownAddressLine(addForeignCountryCode: Boolean): String {
        // In combined form line 2 holds post code and town, so the country prefix goes in front of
        // it as a whole.
        return if (addForeignCountryCode && countryCode != "CH" && countryCode != "LI" && countryCode.isNotEmpty()) {
            "${countryCode}-$buildingNumberOrLine2"
        } else {
            buildingNumberOrLine2
        }
    }

    fun setStreetNameAndBuildingNumber(streetAndNumber: String) {
        // Overwrites both street fields; nothing is trimmed or mapped here.
        val (streetName, buildingNumber) = streetAndNumber.splitPairRight(' ')
        streetNameOrLine1 = streetName
        buildingNumberOrLine2 = buildingNumber
    }

    fun setPostCodeAndTown(codeAndTown: String) {
        val (postCode_, townName_) = codeAndTown.splitPairLeft(' ')
        postCode = postCode_
        townName = townName_
    }

    /**
     * Follows the branches of toAddressString3 but without its isEmpty() check, so an all-empty
     * address reports 2. A street of only blanks counts as missing, matching the trimmed
     * streetAndNumber there.
     */
    fun getNumOfAddressLines(): Int {
        return when (addressType) {
            SqrAddressType.TYPE_STRUCTURED -> {
                // Check if street & number are filled
                if (streetNameOrLine1.trim().isEmpty()) {

                    // check if buildingNumber filled for skipping
                    if (buildingNumberOrLine2.trim().isEmpty()) {
                        // street/address missing; number missing; zip+city remaining -> 2 lines: name + zipCity
                        2
                    } else {
                        // street/address missing; number present -> 3 lines: name + number + zipCity
                        3
                    }
                } else {
                    // street/address present -> street + number + zipCity -> 3 lines
                    3
                }
            }
            SqrAddressType.TYPE_COMBINED -> {
                if (streetNameOrLine1.isEmpty())
                // line1 empty and skipped -> name + line2 -> 2 lines
                    2
                else
                // line1 filled -> name + line1 + line2 -> 3 lines
                    3
            }
        }
    }

}
