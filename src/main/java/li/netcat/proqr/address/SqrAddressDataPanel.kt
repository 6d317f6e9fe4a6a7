/*
 * Lets a user enter one party's address for a Swiss QR bill, either as separate structured fields
 * or, for the debtor type, as free multi-line text, along with a country picked from a combo box.
 * getSqrAddress builds an SqrAddress from whichever part is shown, and setSqrAddress writes one
 * back, reparsing unstructured input when the structured fields are shown. Listeners on the post
 * code field and on the text area look up towns in PostCodeTownMapping and fill in the town and
 * country, and a paste hook takes the country from pasted text. The ignoreTownUpdate and
 * ignoreMultiLineUpdate flags are raised around programmatic text changes so those listeners skip
 * them. Validation errors are filtered by area and sent to the matching field or, in multi-line
 * mode, to the text area with a field prefix.
 */
package li.netcat.proqr.address

import javafx.beans.value.ChangeListener
import javafx.beans.value.ObservableValue
import javafx.geometry.Pos
import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox
import li.netcat.proqr.util.CountryOptions
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.PostCodeTownMapping
import li.netcat.proqr.util.ValidationTextFormatter
import li.netcat.proqr.widgets.LabeledComboBox
import li.netcat.proqr.widgets.LabeledTextArea
import li.netcat.proqr.widgets.LabeledTextField
import li.netcat.proqr.widgets.setBubbleText
import li.netcat.proqr.widgets.setExpose
import li.netcat.swissqrmodel.SqrAddress
import li.netcat.swissqrmodel.SqrAddressType
import li.netcat.swissqrmodel.SqrValidationArea
import li.netcat.swissqrmodel.SqrValidationError
import li.netcat.swissqrmodel.SqrValidationField
import li.netcat.swissqrmodel.SqrValidationField.*
import li.netcat.swissqrmodel.convert.AddressConverter
import li.netcat.swissqrmodel.validate.SqrAddressValidator

class SqrAddressDataPanel(addressType: AddressType) {
    /**
     * Root node given to callers; it holds the structured part, the multi-line part and the
     * country box, and only one of the first two is exposed at a time.
     */
    val widget = VBox(6.0)
    /**
     * Raised while code rewrites the text area, so maybeUpdateMultilineTown does not treat the
     * change as typing.
     */
    private var ignoreMultiLineUpdate = false
    private val addressType: AddressType

    // structured address fields
    private val name: LabeledTextField
    private val streetName: LabeledTextField
    private val buildingNumber: LabeledTextField
    private val postCode: LabeledTextField
    private val townName: LabeledTextField
    private val country: LabeledComboBox<CountryOptions.CountryCode>
    /**
     * Raised by setPostCode so a post code set by code does not start a town lookup that would
     * overwrite the town set from the address.
     */
    private var ignoreTownUpdate = false

    // combined structured fields
    private val structuredPart = VBox(6.0)
    private val streetAndNumber: LabeledTextField
    private val postCodeAndTown: LabeledTextField

    // multiline address fields
    private val multiLinePart = VBox(6.0)
    private val multiLineAddress: LabeledTextArea
    /**
     * Starts false and is changed only by updateIsMultiline; getSqrAddress, setSqrAddress and
     * addValidationError all branch on it.
     */
    private var isMultiLine = false

    init {
        this.addressType = addressType
        name = LabeledTextField(addressType.nameLabel)
        // The street label depends on isStreetMandatory, which is true only for LICENSEE.
        streetName = LabeledTextField(if (addressType.isStreetMandatory) I18n.getString("wrd_street_m") else I18n.getString("wrd_street"))
        buildingNumber = LabeledTextField(I18n.getString("wrd_building_number"))
        postCode = LabeledTextField(I18n.getString("wrd_post_code_m"))
        townName = LabeledTextField(I18n.getString("wrd_town_m"))
        country = LabeledComboBox(I18n.getString("wrd_country_m"))
        streetAndNumber = LabeledTextField(I18n.getString("wrd_street_number_postbox"))
        postCodeAndTown = LabeledTextField(I18n.getString("wrd_post_code_and_town"))
        multiLineAddress = LabeledTextArea(addressType.multilineLabel)

        widget.alignment = Pos.CENTER_LEFT
        val streetAndNumberSplit = HBox(10.0)
        // Both halves of each row take extra width, starting from preferred widths of 160 and 80
        // (post code 80 and town 160 below).
        HBox.setHgrow(streetName.widget, Priority.ALWAYS)
        HBox.setHgrow(buildingNumber.widget, Priority.ALWAYS)
        streetName.widget.prefWidth = 160.0
        buildingNumber.widget.prefWidth = 80.0
        streetAndNumberSplit.children.addAll(streetName.widget, buildingNumber.widget)
        val postCodeAndTownSplit = HBox(10.0)
        HBox.setHgrow(postCode.widget, Priority.ALWAYS)
        HBox.setHgrow(townName.widget, Priority.ALWAYS)
        postCode.widget.prefWidth = 80.0
        townName.widget.prefWidth = 160.0
        postCodeAndTownSplit.children.addAll(postCode.widget, townName.widget)
        structuredPart.children.addAll(name.widget, streetAndNumberSplit, postCodeAndTownSplit)
        multiLineAddress.promptText = I18n.getString("wrd_address_prompt")
        multiLineAddress.textArea.setBubbleText(I18n.getString("sen_hint_address_line"))
        multiLinePart.children.addAll(multiLineAddress.widget)
        country.comboBox.items = CountryOptions.options
        widget.children.addAll(structuredPart, multiLinePart, country.widget)
        // Loads the post code table before the listeners below can query it.
        PostCodeTownMapping.load()
        // Every change of the post code text, typed or set outside setPostCode, runs a town
        // lookup; the !! assumes the property never reports null.
        postCode.textField.textProperty()
            .addListener(ChangeListener<String?> { _: ObservableValue<out String?>?, _: String?, newText: String? ->
                maybeUpdateStructuredTown(
                    newText!!
                )
            })
        multiLineAddress.textArea.textProperty()
            .addListener(ChangeListener<String?> { _: ObservableValue<out String?>?, oldText: String?, newText: String? ->
                maybeUpdateMultilineTown(oldText!!, newText!!)
            })
        multiLineAddress.pasteListener = this::onAddressPaste
        // Runs only after all widgets exist, because it may read and write them through
        // getSqrAddress and setSqrAddress.
        updateIsMultiline()
        updateMultilineVisibility()
    }

    /**
     * Multi-line mode is chosen for DEBTOR only. getSqrAddress and setSqrAddress run while
     * isMultiLine still holds the old mode, and the flag is changed only afterwards. In the
     * constructor isMultiLine starts false, so other types return at once.
     */
    private fun updateIsMultiline() {
        val multi = addressType == AddressType.DEBTOR
        if (multi == isMultiLine) {
            return
        }
        setSqrAddress(getSqrAddress())
        isMultiLine = multi
        updateMultilineVisibility()
    }

    /**
     * setExpose gets opposite values, so exactly one of the two parts is exposed.
     */
    private fun updateMultilineVisibility() {
        setExpose(structuredPart, !isMultiLine)
        setExpose(multiLinePart, isMultiLine)
    }

    private fun maybeUpdateStructuredTown(newPostCode: String) {
        if (ignoreTownUpdate) {
            return
        }

        // A code not found in the mapping leaves town and country as they are; a hit overwrites
        // any town already typed.
        val townEntry = PostCodeTownMapping.getTownEntryForPostalCode(newPostCode)
        if (townEntry != null) {
            townName.textField.setText(townEntry.townName)
            setCountryCodeForTown(townEntry)
        }
    }

    private fun setCountryCodeForTown(townEntry: PostCodeTownMapping.TownEntry) {
        setCountryCode(townEntry.countryCode)
    }

    private fun setCountryCode(countryCode: String?) {
        val countryCodeEntry: CountryOptions.CountryCode? = CountryOptions.getOption(countryCode)
        if (countryCodeEntry != null) {
            country.comboBox.setValue(countryCodeEntry)
        }
    }

    /**
     * Only a change that keeps the old text as its prefix and adds exactly one character counts,
     * e.g. "…800" becoming "…8001". Pastes, deletions and edits in the middle are ignored here.
     */
    private fun maybeUpdateMultilineTown(oldAddress: String, newAddress: String) {
        if (ignoreMultiLineUpdate) {
            return
        }

        if (newAddress.startsWith(oldAddress) && newAddress.length == oldAddress.length + 1) {
            maybeAddMultilineTown(newAddress)
        }
    }

    /**
     * Reads the whole text area after the paste, not only the pasted fragment.
     */
    private fun onAddressPaste() {
        val multiLinePaste = multiLineAddress.textArea.text
        maybeSetMultilineCountry(multiLinePaste)
    }

    private fun maybeSetMultilineCountry(pastedAddress: String) {
        // get country from pasted multiline address data
        val converter = AddressConverter()
        val trimmedAddress = converter.trimMultiLineAddress(pastedAddress)
        val pastedSqrAddress = converter.toSqrAddress(trimmedAddress)
        // A country code found in the text wins. Otherwise, if the text parsed as structured, the
        // country comes from the post code mapping. If neither gives a result, the combo box keeps
        // its value.
        if (pastedSqrAddress.countryCode.isNotEmpty()) {
            setCountryCode(pastedSqrAddress.countryCode)
        } else if (pastedSqrAddress.isStructured) {
            val postCode = pastedSqrAddress.postCode
            val townEntry = PostCodeTownMapping.getTownEntryForPostalCode(postCode)
            if (townEntry != null) {
                setCountryCodeForTown(townEntry)
            }
        }

        // Text that isDebtorAddressValid accepts is rewritten into the form
        // toAddressString3(false) produces. Rejected text is only replaced by its trimmed form. In
        // both cases the area is set only when the text would change. These setText calls are not
        // guarded, and the text listener acts only on one-character appends.
        if (addressType == AddressType.DEBTOR) {
            // check debtor address validity and maybe change input to accepted form
            val validator = SqrAddressValidator()
            val valid = validator.isDebtorAddressValid(pastedSqrAddress)
            if (valid) {
                val adjustedAddressText = pastedSqrAddress.toAddressString3(false)
                if (adjustedAddressText != pastedAddress) {
                    multiLineAddress.textArea.setText(adjustedAddressText)
                }
            } else if (trimmedAddress != pastedAddress) {
                multiLineAddress.textArea.setText(trimmedAddress)
            }
        }
    }

    private fun maybeAddMultilineTown(newAddress: String) {
        val lastCh = newAddress.last()
        // Only a trailing digit can complete a post code, so any other last character ends the
        // check here.
        if (lastCh < '0' || lastCh > '9') {
            return
        }

        val converter = AddressConverter()
        val typedSqrAddress = converter.toSqrAddressUntrimmed(newAddress)
        val postCode: String
        val townName: String
        if (typedSqrAddress.isStructured) {
            postCode = typedSqrAddress.postCode
            townName = typedSqrAddress.townName
        } else {
            postCode = typedSqrAddress.buildingNumberOrLine2
            townName = ""
        }
        // Nothing is appended if a town is already present or no post code was found, so further
        // typing after a filled-in town adds no second one.
        if (!townName.isEmpty() || postCode.isEmpty()) {
            return
        }

        val townEntry = PostCodeTownMapping.getTownEntryForPostalCode(postCode)
        if (townEntry == null) {
            return
        }

        // Guarded so that appending " <town>" does not re-enter maybeUpdateMultilineTown; typing
        // the last digit of a known code leaves that code, a space and the town name.
        ignoreMultiLineUpdate = true
        multiLineAddress.textArea.appendText(" " + townEntry.townName)
        setCountryCodeForTown(townEntry)
        ignoreMultiLineUpdate = false
    }

    /**
     * In multi-line mode the text is trimmed and parsed, and if parsing reports conversion errors
     * the area is rewritten with the trimmed text. In both modes the country comes from the combo
     * box, or "" when nothing is selected, and replaces any country code that was parsed.
     */
    fun getSqrAddress(): SqrAddress {
        if (isMultiLine) {
            val multiLineText = multiLineAddress.textArea.text
            val converter = AddressConverter()
            val trimmedAddress = converter.trimMultiLineAddress(multiLineText)
            val sqrAddress = converter.toSqrAddress(trimmedAddress)
            val conversionErrors = sqrAddress.conversionErrors
            if (!conversionErrors.isEmpty()) {
                ignoreMultiLineUpdate = true
                multiLineAddress.textArea.setText(trimmedAddress)
                ignoreMultiLineUpdate = false
            }
            val countryCode = country.comboBox.getValue()?.iso ?: ""
            sqrAddress.countryCode = countryCode
            return sqrAddress
        } else {
            val sqrAddress = SqrAddress()
            // isStructured is set just above, so this branch always runs and the result is always
            // TYPE_STRUCTURED.
            sqrAddress.isStructured = true
            sqrAddress.name = name.textField.getText()
            if (sqrAddress.isStructured) {
                sqrAddress.addressType = SqrAddressType.TYPE_STRUCTURED
                sqrAddress.streetNameOrLine1 = streetName.textField.getText()
                sqrAddress.buildingNumberOrLine2 = buildingNumber.textField.getText()
                sqrAddress.postCode = postCode.textField.getText()
                sqrAddress.townName = townName.textField.getText()
            }
            val countryCode = country.comboBox.getValue()?.iso ?: ""
            sqrAddress.countryCode = countryCode
            // trim applies to the structured result only; the multi-line result relies on
            // trimMultiLineAddress.
            sqrAddress.trim()
            return sqrAddress
        }
    }

    /**
     * In multi-line mode the text is written only when the address has no conversion errors, so
     * unparseable input already in the area stays. Structured mode copies the fields directly. An
     * unstructured address is rendered as text and parsed again, and if it is still not structured
     * the fields are cleared with an empty SqrAddress, after the name was already set.
     */
    fun setSqrAddress(sqrAddress: SqrAddress) {
        if (isMultiLine) {
            if (sqrAddress.conversionErrors.isEmpty()) {
                ignoreMultiLineUpdate = true
                multiLineAddress.textArea.setText(sqrAddress.toAddressString3(false))
                ignoreMultiLineUpdate = false
            }
        } else {
            name.textField.setText(sqrAddress.name)
            if (sqrAddress.isStructured) {
                setStructuredAddressFields(sqrAddress)
            } else {
                val reparsedAddress = AddressConverter().toSqrAddress(sqrAddress.toAddressString3(false))
                if (reparsedAddress.isStructured) {
                    setStructuredAddressFields(reparsedAddress)
                } else {
                    setStructuredAddressFields(SqrAddress())
                }
            }
        }
        // A country code with no option, including "", clears the selection instead of keeping the
        // previous country.
        val countryCodeEntry: CountryOptions.CountryCode? = CountryOptions.getOption(sqrAddress.countryCode)
        if (countryCodeEntry == null) {
            country.comboBox.getSelectionModel().clearSelection()
        } else {
            country.comboBox.setValue(countryCodeEntry)
        }
    }

    /**
     * The post code goes through setPostCode and the town is set after it, so the town from the
     * address is the one that stays.
     */
    private fun setStructuredAddressFields(sqrAddress: SqrAddress) {
        streetName.textField.setText(sqrAddress.streetNameOrLine1)
        buildingNumber.textField.setText(sqrAddress.buildingNumberOrLine2)
        setPostCode(sqrAddress.postCode)
        townName.textField.setText(sqrAddress.townName)
        streetAndNumber.textField.setText("")
        postCodeAndTown.textField.setText("")
    }

    private fun setPostCode(pc: String?) {
        ignoreTownUpdate = true
        postCode.textField.setText(pc)
        ignoreTownUpdate = false
    }

    fun cancelValidationErrors() {
        name.cancelValidationErrorText()
        streetName.cancelValidationErrorText()
        buildingNumber.cancelValidationErrorText()
        postCode.cancelValidationErrorText()
        townName.cancelValidationErrorText()
        country.cancelValidationErrorText()
        streetAndNumber.cancelValidationErrorText()
        postCodeAndTown.cancelValidationErrorText()
        multiLineAddress.cancelValidationErrorText()
    }

    fun addValidationError(validationError: SqrValidationError) {
        val errorText = ValidationTextFormatter.toText(validationError)
        val validationArea = validationError.area
        // Errors for the other party are dropped. Types validated as creditor accept only the
        // CREDITOR area. All others, LICENSEE included, accept only the DEBTOR area.
        if (!addressType.isValidatedAsCreditor && validationArea != SqrValidationArea.DEBTOR || addressType.isValidatedAsCreditor && validationArea != SqrValidationArea.CREDITOR) {
            // invalid area
            return
        }

        // In multi-line mode every address field error goes to the text area with a label prefix,
        // e.g. a town error reads "<town label>: <text>". Structured mode shows only the five
        // per-field errors and drops line and multi-line errors.
        if (isMultiLine) {
            when (validationError.field) {
                ADDR_NAME -> addMultiLineError(errorText, prefix = I18n.getString("wrd_name"))
                ADDR_STREET_NAME -> addMultiLineError(errorText, prefix = I18n.getString("wrd_street"))
                ADDR_BUILDING_NUMBER -> addMultiLineError(errorText, prefix = I18n.getString("wrd_building_number"))
                ADDR_POSTAL_CODE -> addMultiLineError(errorText, prefix = I18n.getString("wrd_post_code"))
                ADDR_TOWN -> addMultiLineError(errorText, prefix = I18n.getString("wrd_town"))
                ADDR_MULTI_LINE -> addMultiLineError(errorText)
                ADDR_LINE_1 -> addMultiLineError(errorText, prefix = I18n.getString("wrd_street_building_number"))
                ADDR_LINE_2 -> addMultiLineError(errorText, prefix = I18n.getString("wrd_post_code_town"))
                else -> {}
            }
        } else {
            when (validationError.field) {
                ADDR_NAME -> name.addValidationErrorText(errorText)
                ADDR_STREET_NAME -> streetName.addValidationErrorText(errorText)
                ADDR_BUILDING_NUMBER -> buildingNumber.addValidationErrorText(errorText)
                ADDR_POSTAL_CODE -> postCode.addValidationErrorText(errorText)
                ADDR_TOWN -> townName.addValidationErrorText(errorText)
                else -> {}
            }
        }
        // Country errors go to the combo box in either mode.
        if (validationError.field == SqrValidationField.ADDR_COUNTRY) {
            country.addValidationErrorText(errorText)
        }
    }

    private fun addMultiLineError(errorText: String, prefix: String? = null) {
        // Without a prefix the error text is shown unchanged, as for ADDR_MULTI_LINE.
        val text = if (prefix != null) "$prefix: $errorText" else errorText
        multiLineAddress.addValidationErrorText(text)
    }

    /**
     * Clears every field and the country; the mode and the ignore flags are left unchanged.
     * postCode is set here without setPostCode, so its listener runs a lookup for the empty text.
     */
    fun reset() {
        name.textField.setText("")
        streetName.textField.setText("")
        buildingNumber.textField.setText("")
        postCode.textField.setText("")
        townName.textField.setText("")
        country.comboBox.setValue(null)

        streetAndNumber.textField.setText("")
        postCodeAndTown.textField.setText("")
        multiLineAddress.textArea.setText("")
    }

    /**
     * Holds the settings for each party: labels read through I18n when the constants are created,
     * whether errors are matched against the CREDITOR area, and which street label is used.
     */
    enum class AddressType(
        val nameLabel: String, val multilineLabel: String,
        val isValidatedAsCreditor: Boolean, val isStreetMandatory: Boolean
    ) {
        CREDITOR(
            I18n.getString("wrd_name_of_account_holder_m"), I18n.getString(
                "wrd_name_address_of_account_holder_m"
            ), true, false
        ),
        DEBTOR(
            I18n.getString("wrd_name_m"), I18n.getString("wrd_payable_by_name_address"), false, false
        ),
        LICENSEE(
            I18n.getString("wrd_name_m"), I18n.getString("wrd_name_address_m"), false,
            true
        );
    }
}
