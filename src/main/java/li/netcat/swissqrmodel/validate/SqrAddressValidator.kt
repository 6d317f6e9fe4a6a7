/*
 * Checks a creditor or debtor address and reports each problem it finds through a callback instead
 * of stopping at the first one. Each public entry point runs the same format checks first:
 * lengths, characters, forbidden fields and country code. It then runs the role-specific
 * required-field checks and finally replays the conversion errors stored on the address. The
 * address type decides whether a field is checked as street/building or as a free line, and
 * whether postcode and town may be filled at all. The two mutable flags change what counts as
 * required, so they must be set before validation runs.
 */
package li.netcat.swissqrmodel.validate

import li.netcat.swissqrmodel.SqrAddress
import li.netcat.swissqrmodel.SqrAddressType
import li.netcat.swissqrmodel.SqrValidationArea
import li.netcat.swissqrmodel.SqrValidationError
import li.netcat.swissqrmodel.SqrValidationField
import li.netcat.swissqrmodel.SqrValidationType

/**
 * Keeps no per-call state apart from the two flags, so each call's outcome depends only on the
 * address and the current flag values.
 */
class SqrAddressValidator {

    var isStreetMandatory = false
    /**
     * When true, a debtor address whose fields are all empty is still checked for required fields
     * instead of being accepted as absent.
     */
    var isDebtorMandatory = false


    /**
     * Errors arrive in this order: format problems, then missing required fields, then errors
     * recorded on the address itself, so the callback can see more than one error for the same
     * field.
     */
    fun validateCreditorAddress(
        creditorAddress: SqrAddress,
        onValidationError: (SqrValidationError) -> Unit
    ) {
        validateBasicAddress(SqrValidationArea.CREDITOR, creditorAddress, onValidationError)
        validateSpecificCreditorAddress(creditorAddress, onValidationError)
        validateConversionErrors(creditorAddress, onValidationError)
    }

    /**
     * Follows the same sequence as the creditor check, but required fields are enforced only when
     * the debtor is mandatory or at least one debtor field is filled.
     */
    fun validateDebtorAddress(
        debtorAddress: SqrAddress,
        onValidationError: (SqrValidationError) -> Unit
    ) {
        validateBasicAddress(SqrValidationArea.DEBTOR, debtorAddress, onValidationError)
        validateSpecificDebtorAddress(debtorAddress, onValidationError)
        validateConversionErrors(debtorAddress, onValidationError)
    }

    /**
     * Runs the full debtor validation and only records whether the callback fired at all. Nothing
     * short-circuits, so every check still runs and the error details are discarded.
     */
    fun isDebtorAddressValid(debtorAddress: SqrAddress): Boolean {
        var valid = true
        validateDebtorAddress(debtorAddress) {
            valid = false
        }
        return valid
    }

    /**
     * Each field is checked independently of the others, so a single address can produce several
     * errors in one pass.
     */
    private fun validateBasicAddress(
        area: SqrValidationArea,
        address: SqrAddress,
        onValidationError: (SqrValidationError) -> Unit
    ) {
        basicNameValidation(area, address.name, SqrValidationField.ADDR_NAME, onValidationError)
        basicLine1Validation(
            area,
            address.addressType,
            address.streetNameOrLine1,
            onValidationError
        )
        basicLine2Validation(
            area,
            address.addressType,
            address.buildingNumberOrLine2,
            onValidationError
        )
        basicPostalCodeValidation(
            area,
            address.addressType,
            address.postCode,
            SqrValidationField.ADDR_POSTAL_CODE,
            onValidationError
        )
        basicTownValidation(
            area,
            address.addressType,
            address.townName,
            SqrValidationField.ADDR_TOWN,
            onValidationError
        )
        basicCountryValidation(
            area,
            address.countryCode,
            SqrValidationField.ADDR_COUNTRY,
            onValidationError
        )
    }

    /**
     * Passes on errors already stored on the address, so problems found while it was built reach
     * the caller through the same callback.
     */
    private fun validateConversionErrors(
        address: SqrAddress,
        onValidationError: (SqrValidationError) -> Unit
    ) {
        for (e in address.conversionErrors) {
            onValidationError.invoke(e)
        }
    }

    private fun validateSpecificCreditorAddress(
        creditorAddress: SqrAddress,
        onValidationError: (SqrValidationError) -> Unit
    ) {
        validateRequired(
            creditorAddress.name,
            SqrValidationArea.CREDITOR,
            SqrValidationField.ADDR_NAME,
            onValidationError
        )

        // The missing-country error carries the text from toAddressString3 instead of the empty
        // country code.
        validateRequired(
            creditorAddress.countryCode,
            SqrValidationArea.CREDITOR,
            SqrValidationField.ADDR_COUNTRY,
            onValidationError,
            creditorAddress.toAddressString3()
        )

        if (creditorAddress.addressType == SqrAddressType.TYPE_STRUCTURED) {
            validateRequired(
                creditorAddress.postCode,
                SqrValidationArea.CREDITOR,
                SqrValidationField.ADDR_POSTAL_CODE,
                onValidationError,
            )
            validateRequired(
                creditorAddress.townName,
                SqrValidationArea.CREDITOR,
                SqrValidationField.ADDR_TOWN,
                onValidationError,
            )
        } else if (creditorAddress.addressType == SqrAddressType.TYPE_COMBINED) {
            validateRequired(
                creditorAddress.buildingNumberOrLine2,
                SqrValidationArea.CREDITOR,
                SqrValidationField.ADDR_LINE_2,
                onValidationError,
            )
        }
    }

    private fun validateSpecificDebtorAddress(
        debtorAddress: SqrAddress,
        onValidationError: (SqrValidationError) -> Unit
    ) {
        // An entirely empty debtor address is accepted unless the debtor is mandatory
        if (isDebtorMandatory
            || debtorAddress.name.isNotEmpty()
            || debtorAddress.streetNameOrLine1.isNotEmpty()
            || debtorAddress.buildingNumberOrLine2.isNotEmpty()
            || debtorAddress.postCode.isNotEmpty()
            || debtorAddress.townName.isNotEmpty()
            || debtorAddress.countryCode.isNotEmpty()
        ) {
            validateDebtorAddressRequired(
                debtorAddress.name,
                SqrValidationField.ADDR_NAME,
                onValidationError
            )
            validateDebtorAddressRequired(
                debtorAddress.countryCode,
                SqrValidationField.ADDR_COUNTRY,
                onValidationError,
                debtorAddress.toAddressString3()
            )
            if (debtorAddress.addressType == SqrAddressType.TYPE_STRUCTURED) {
                validateDebtorAddressRequired(
                    debtorAddress.postCode,
                    SqrValidationField.ADDR_POSTAL_CODE,
                    onValidationError,
                )
                validateDebtorAddressRequired(
                    debtorAddress.townName,
                    SqrValidationField.ADDR_TOWN,
                    onValidationError,
                )
            } else if (debtorAddress.addressType == SqrAddressType.TYPE_COMBINED) {
                validateDebtorAddressRequired(
                    debtorAddress.buildingNumberOrLine2,
                    SqrValidationField.ADDR_LINE_2,
                    onValidationError,
                )
            }
        }
    }

    /**
     * Reports REQUIRED only for a zero-length string, so whitespace-only text counts as present.
     * The error carries altText when it is given, otherwise the empty text itself. No caller here
     * uses the Boolean result.
     */
    private fun validateRequired(
        text: String,
        area: SqrValidationArea,
        field: SqrValidationField,
        onValidationError: (SqrValidationError) -> Unit,
        altText: String? = null
    ): Boolean {
        if (text.isEmpty()) {
            onValidationError(
                SqrValidationError(
                    area,
                    field,
                    SqrValidationType.REQUIRED,
                    altText ?: text,
                )
            )
            return false
        }
        return true
    }

    /**
     * Debtor-only counterpart of validateRequired, with the area fixed to DEBTOR and the type
     * fixed to DEBTOR_ADDR_REQUIRED. It uses the same empty-only rule and the same altText
     * fallback.
     */
    private fun validateDebtorAddressRequired(
        text: String,
        field: SqrValidationField,
        onValidationError: (SqrValidationError) -> Unit,
        altText: String? = null
    ): Boolean {
        if (text.isEmpty()) {
            onValidationError(
                SqrValidationError(
                    SqrValidationArea.DEBTOR,
                    field,
                    SqrValidationType.DEBTOR_ADDR_REQUIRED,
                    altText ?: text,
                )
            )
            return false
        }
        return true
    }

    /**
     * Names may have up to 70 characters whatever the address type.
     */
    private fun basicNameValidation(
        area: SqrValidationArea,
        name: String,
        field: SqrValidationField,
        onValidationError: (SqrValidationError) -> Unit
    ) {
        basicLengthAndCharValidation(
            text = name,
            area = area,
            field = field,
            onValidationError = onValidationError,
            maxLen = 70,
        )
    }

    private fun basicLine1Validation(
        area: SqrValidationArea,
        addressType: SqrAddressType,
        streetNameOrLine1: String,
        onValidationError: (SqrValidationError) -> Unit
    ) {
        // Only the reported field differs: structured addresses use ADDR_STREET_NAME and every
        // other type uses ADDR_LINE_1, both with a 70-character limit.
        if (addressType == SqrAddressType.TYPE_STRUCTURED) {
            basicLengthAndCharValidation(
                text = streetNameOrLine1,
                area = area,
                field = SqrValidationField.ADDR_STREET_NAME,
                onValidationError = onValidationError,
                maxLen = 70,
            )
        } else {

            basicLengthAndCharValidation(
                text = streetNameOrLine1,
                area = area,
                field = SqrValidationField.ADDR_LINE_1,
                onValidationError = onValidationError,
                maxLen = 70,
            )
        }

        // The mandatory check runs after the format check and looks only at emptiness. An overlong
        // street therefore yields TOO_LONG but never REQUIRED.
        if (isStreetMandatory) {
            if (addressType == SqrAddressType.TYPE_STRUCTURED) {
                validateRequired(
                    streetNameOrLine1,
                    area,
                    SqrValidationField.ADDR_STREET_NAME,
                    onValidationError
                )
            } else {
                validateRequired(
                    streetNameOrLine1,
                    area,
                    SqrValidationField.ADDR_LINE_1,
                    onValidationError
                )
            }
        }
    }

    private fun basicLine2Validation(
        area: SqrValidationArea,
        addressType: SqrAddressType,
        buildingNumberOrLine2: String,
        onValidationError: (SqrValidationError) -> Unit
    ) {

        if (addressType == SqrAddressType.TYPE_STRUCTURED) {
            basicLengthAndCharValidation(
                text = buildingNumberOrLine2,
                area = area,
                field = SqrValidationField.ADDR_BUILDING_NUMBER,
                onValidationError = onValidationError,
                maxLen = 16,
            )
        } else {
            basicLengthAndCharValidation(
                text = buildingNumberOrLine2,
                area = area,
                field = SqrValidationField.ADDR_LINE_2,
                onValidationError = onValidationError,
                maxLen = 70,
            )
        }
    }

    private fun basicPostalCodeValidation(
        area: SqrValidationArea,
        addressType: SqrAddressType,
        postalCode: String,
        field: SqrValidationField,
        onValidationError: (SqrValidationError) -> Unit
    ) {
        // For combined addresses any non-empty postcode is reported as FORBIDDEN, and no length or
        // character check follows.
        if (addressType == SqrAddressType.TYPE_COMBINED) {
            if (postalCode.isNotEmpty()) {
                onValidationError(
                    SqrValidationError(
                        area,
                        field,
                        SqrValidationType.FORBIDDEN,
                        postalCode,
                    )
                )
            }
        } else {
            basicLengthAndCharValidation(
                text = postalCode,
                area = area,
                field = field,
                onValidationError = onValidationError,
                maxLen = 16
            )
            // Postal codes must not start with a two-letter country prefix
            if (postalCode.length > 2) {
                // The test ignores case and needs more than two characters. For example, "ch8000"
                // becomes "CH8000": C and H are letters and '8' is not, so "CH" is reported if
                // CountryCodes accepts it. "ABC123" is skipped because its third character is a
                // letter, and a bare "CH" is skipped because of its length.
                val upperPostalCode = postalCode.uppercase()
                if (upperPostalCode[0] in 'A'..'Z'
                    && upperPostalCode[1] in 'A'..'Z'
                    && upperPostalCode[2] !in 'A'..'Z'
                ) {
                    val pcCountryCode = upperPostalCode.substring(0, 2)
                    // "FL" is reported even when CountryCodes does not accept it as a code. A
                    // prefix error can come on top of a TOO_LONG or INVALID_CHARACTER error for
                    // the same postcode.
                    if (CountryCodes.isCountryCodeValid(pcCountryCode) || pcCountryCode == "FL") {
                        onValidationError(
                            SqrValidationError(
                                area,
                                field,
                                SqrValidationType.COUNTRY_CODE_FORBIDDEN,
                                postalCode,
                            )
                        )
                    }
                }
            }
        }
    }

    private fun basicTownValidation(
        area: SqrValidationArea,
        addressType: SqrAddressType,
        town: String,
        field: SqrValidationField,
        onValidationError: (SqrValidationError) -> Unit
    ) {
        // Same rule as for the postcode: combined addresses forbid any town value, and other types
        // allow up to 35 characters.
        if (addressType == SqrAddressType.TYPE_COMBINED) {
            if (town.isNotEmpty()) {
                onValidationError(
                    SqrValidationError(
                        area,
                        field,
                        SqrValidationType.FORBIDDEN,
                        town,
                    )
                )
            }
        } else {
            basicLengthAndCharValidation(
                text = town,
                area = area,
                field = field,
                onValidationError = onValidationError,
                maxLen = 35
            )
        }
    }

    private fun basicCountryValidation(
        area: SqrValidationArea,
        countryCode: String,
        field: SqrValidationField,
        onValidationError: (SqrValidationError) -> Unit
    ) {
        // An empty code is accepted here, because whether a country is required is decided by the
        // role-specific checks.
        if (countryCode.isEmpty()) {
            // Can be empty
            return
        }
        // The length checks and the validity check are not exclusive. A three-letter code such as
        // "CHE" yields TOO_LONG and, if CountryCodes rejects it, INVALID_CHARACTER as well.
        if (countryCode.length < 2) {
            onValidationError(
                SqrValidationError(
                    area,
                    field,
                    SqrValidationType.TOO_SHORT,
                    countryCode,
                )
            )
        }
        if (countryCode.length > 2) {
            onValidationError(
                SqrValidationError(
                    area,
                    field,
                    SqrValidationType.TOO_LONG,
                    countryCode,
                )
            )
        }

        // A code that CountryCodes rejects is reported with the INVALID_CHARACTER type.
        if (!CountryCodes.isCountryCodeValid(countryCode)) {
            onValidationError(
                SqrValidationError(
                    area,
                    field,
                    SqrValidationType.INVALID_CHARACTER,
                    countryCode,
                )
            )
        }
    }

    /**
     * A text over maxLen is reported only as TOO_LONG and its characters are not examined, so each
     * call emits at most one error.
     */
    fun basicLengthAndCharValidation(
        text: String,
        area: SqrValidationArea,
        field: SqrValidationField,
        onValidationError: (SqrValidationError) -> Unit,
        maxLen: Int
    ) {
        if (text.length > maxLen) {
            onValidationError(
                SqrValidationError(
                    area,
                    field,
                    SqrValidationType.TOO_LONG,
                    text,
                )
            )
        } else {
            // getInvalidChars may return null. Both null and an empty result mean no error;
            // otherwise the offending characters are passed along with the text.
            val invalidChars = PaymentCharSet.getInvalidChars(text)
            if (invalidChars?.isNotEmpty() == true) {
                onValidationError(
                    SqrValidationError(
                        area,
                        field,
                        SqrValidationType.INVALID_CHARACTER,
                        text,
                        invalidChars,
                    )
                )
            }
        }
    }

}
