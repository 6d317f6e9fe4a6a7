/*
 * Holds one set of user settings as typed fields and maps each of them to a text value under a
 * fixed key, so the set can be written to and read from java.util.Properties. Boolean, Double and
 * Long fields get private String properties delegated to the typed field, while String fields are
 * mapped directly. The entries map ties every key to one of these String properties.
 * storeToProperties, loadFromProperties and clone all walk that map, so a field left out of it is
 * neither stored, loaded nor copied.
 */
package li.netcat.proqr.settings

import java.util.Properties

import kotlin.reflect.KMutableProperty0

/**
 * The user settings of data entry, presentation and output. One object holds the global settings,
 * and each account with specific settings has its own object (see [UserSettingsStore]).
 */
class UserSettings {

    // Data entry
    var isEnterPayer = true
    /**
     * Each setting below reaches the Properties only through its key in entries. A new field also
     * needs a key there, and a text form first if it is not a String; otherwise it is never
     * stored, and clone resets it to its default.
     */
    var isAmountMandatory = false
    var isPurposeMandatory = false
    var isAmountPrefilled = false
    /**
     * Text settings are stored and loaded as they are, with no parsing, so any text in the file is
     * taken over unchanged.
     */
    var prefilledAmount = ""
    var isAutoReference = false
    var isPurposePrefilled = false
    var prefilledPurpose = ""
    var isPrintOnExisting = false

    // Print on an existing document: "append" or "existing"; the page is 1-based, negative counts
    // from the end.
    var printOnExistingMode = "append"
    /**
     * The one nullable number, which is why its text form uses DoubleOptToString instead of
     * DoubleToString.
     */
    var printOnPageNumberValue: Double? = null

    // Presentation
    var isDrawCustomerInfo = false
    var customBackgroundFile = ""
    var isCustomBackground = false
    var isDrawCreationNote = true
    var isDrawScissors = true
    var isDrawDashedLine = true
    var isDrawFoldingAid = false
    var isCustomLogo = false
    var isDrawPaymentInfo = false
    /**
     * Positions default to 0.0. Their text forms are stored under keys without the Value suffix,
     * such as customPaymentInfoVertical.
     */
    var customPaymentInfoVerticalValue = 0.0
    var customPaymentInfoHorizontalValue = 0.0

    // Logo: "individual" or "none"; positions and height in mm
    var customLogoFile = ""
    var customLogoMode = "none"
    var customLogoVerticalValue = 0.0
    var customLogoHorizontalValue = 0.0
    /**
     * This default stays in effect until a stored value replaces it, because loading only
     * overwrites keys that are present in the Properties.
     */
    var customLogoHeightValue = 25.4

    // Output
    var isCreatePdf = true
    var isOpenPdf = true
    var isSendByMail = false
    /**
     * Stored and loaded as plain text, with no check of its form.
     */
    var senderEmail = ""
    var isSendBcc = false
    var bcc = ""
    var isCreatePng = false
    var isOpenPng = false
    var isCopyPng = false
    var isDefineStoreLocation = false
    var storeLocation = ""
    var isYearDirectory = false
    var isQuarterDirectory = false
    var isMonthDirectory = false

    // Used by the global settings only; 0 means that no update check has run yet.
    var lastUpdateCheckMs = 0L

    // Text forms of the non-text values, as they are stored in the Properties
    private var isEnterPayerText by BooleanToString(this::isEnterPayer)
    /**
     * Each text form is delegated to the typed field it names, so reading or writing it goes to
     * that field through the delegate. A setter that can't read the text may throw, and
     * loadFromProperties catches this per key.
     */
    private var isAmountMandatoryText by BooleanToString(this::isAmountMandatory)
    private var isPurposeMandatoryText by BooleanToString(this::isPurposeMandatory)
    private var isAmountPrefilledText by BooleanToString(this::isAmountPrefilled)
    private var isAutoReferenceText by BooleanToString(this::isAutoReference)
    private var isPurposePrefilledText by BooleanToString(this::isPurposePrefilled)
    private var isPrintOnExistingText by BooleanToString(this::isPrintOnExisting)
    /**
     * Stored under printOnPageNumber, not under the field's own name, because the key in entries,
     * not the property name, fixes the file format.
     */
    private var printOnPageNumberText by DoubleOptToString(this::printOnPageNumberValue)
    private var isDrawCustomerInfoText by BooleanToString(this::isDrawCustomerInfo)
    private var isCustomBackgroundText by BooleanToString(this::isCustomBackground)
    private var isDrawCreationNoteText by BooleanToString(this::isDrawCreationNote)
    private var isDrawScissorsText by BooleanToString(this::isDrawScissors)
    private var isDrawDashedLineText by BooleanToString(this::isDrawDashedLine)
    private var isDrawFoldingAidText by BooleanToString(this::isDrawFoldingAid)
    private var isCustomLogoText by BooleanToString(this::isCustomLogo)
    private var isDrawPaymentInfoText by BooleanToString(this::isDrawPaymentInfo)
    private var customPaymentInfoVerticalText by DoubleToString(this::customPaymentInfoVerticalValue)
    private var customPaymentInfoHorizontalText by DoubleToString(this::customPaymentInfoHorizontalValue)
    private var customLogoVerticalText by DoubleToString(this::customLogoVerticalValue)
    private var customLogoHorizontalText by DoubleToString(this::customLogoHorizontalValue)
    private var customLogoHeightText by DoubleToString(this::customLogoHeightValue)
    private var isCreatePdfText by BooleanToString(this::isCreatePdf)
    private var isOpenPdfText by BooleanToString(this::isOpenPdf)
    private var isSendByMailText by BooleanToString(this::isSendByMail)
    private var isSendBccText by BooleanToString(this::isSendBcc)
    private var isCreatePngText by BooleanToString(this::isCreatePng)
    private var isOpenPngText by BooleanToString(this::isOpenPng)
    private var isCopyPngText by BooleanToString(this::isCopyPng)
    private var isDefineStoreLocationText by BooleanToString(this::isDefineStoreLocation)
    private var isYearDirectoryText by BooleanToString(this::isYearDirectory)
    private var isQuarterDirectoryText by BooleanToString(this::isQuarterDirectory)
    private var isMonthDirectoryText by BooleanToString(this::isMonthDirectory)
    /**
     * Written for every object, account settings included, since storeToProperties walks all
     * entries.
     */
    private var lastUpdateCheckMsText by LongToString(this::lastUpdateCheckMs)

    /**
     * Property name to text form of each setting.
     */
    private val entries: Map<String, KMutableProperty0<String>>
        get() = mapOf(
            "isEnterPayer" to this::isEnterPayerText,
            "isAmountMandatory" to this::isAmountMandatoryText,
            "isPurposeMandatory" to this::isPurposeMandatoryText,
            "isAmountPrefilled" to this::isAmountPrefilledText,
            "prefilledAmount" to this::prefilledAmount,
            "isAutoReference" to this::isAutoReferenceText,
            "isPurposePrefilled" to this::isPurposePrefilledText,
            "prefilledPurpose" to this::prefilledPurpose,
            "isPrintOnExisting" to this::isPrintOnExistingText,
            "printOnExistingMode" to this::printOnExistingMode,
            "printOnPageNumber" to this::printOnPageNumberText,
            "isDrawCustomerInfo" to this::isDrawCustomerInfoText,
            "customBackgroundFile" to this::customBackgroundFile,
            "isCustomBackground" to this::isCustomBackgroundText,
            "isDrawCreationNote" to this::isDrawCreationNoteText,
            "isDrawScissors" to this::isDrawScissorsText,
            "isDrawDashedLine" to this::isDrawDashedLineText,
            "isDrawFoldingAid" to this::isDrawFoldingAidText,
            "isCustomLogo" to this::isCustomLogoText,
            "isDrawPaymentInfo" to this::isDrawPaymentInfoText,
            "customPaymentInfoVertical" to this::customPaymentInfoVerticalText,
            "customPaymentInfoHorizontal" to this::customPaymentInfoHorizontalText,
            "customLogoFile" to this::customLogoFile,
            "customLogoMode" to this::customLogoMode,
            "customLogoVertical" to this::customLogoVerticalText,
            "customLogoHorizontal" to this::customLogoHorizontalText,
            "customLogoHeight" to this::customLogoHeightText,
            "isCreatePdf" to this::isCreatePdfText,
            "isOpenPdf" to this::isOpenPdfText,
            "isSendByMail" to this::isSendByMailText,
            "senderEmail" to this::senderEmail,
            "isSendBcc" to this::isSendBccText,
            "bcc" to this::bcc,
            "isCreatePng" to this::isCreatePngText,
            "isOpenPng" to this::isOpenPngText,
            "isCopyPng" to this::isCopyPngText,
            "isDefineStoreLocation" to this::isDefineStoreLocationText,
            "storeLocation" to this::storeLocation,
            "isYearDirectory" to this::isYearDirectoryText,
            "isQuarterDirectory" to this::isQuarterDirectoryText,
            "isMonthDirectory" to this::isMonthDirectoryText,
            "lastUpdateCheckMs" to this::lastUpdateCheckMsText
        )

    /**
     * Builds a fresh Properties on each call with one key per entry, taken from the current field
     * values, so later changes to the settings don't reach an already returned object.
     */
    fun storeToProperties(): Properties =
        Properties().also { props ->
            entries.forEach { (name, prop) -> props.setProperty(name, prop.get()) }
        }

    /**
     * Missing keys keep their current value, and so does a value that can't be read.
     */
    fun loadFromProperties(props: Properties) {
        // Walks the known keys rather than the Properties. Extra keys, such as the account
        // switches that UserSettingsStore keeps in the same global file, are therefore ignored.
        entries.forEach { (name, prop) ->
            props.getProperty(name)?.let {
                try {
                    // Goes through the text form's setter, which passes the text on to the typed
                    // field via its delegate.
                    prop.set(it)
                } catch (e: Exception) {
                    // The failure is only printed and the loop goes on, so one bad value doesn't
                    // stop the keys after it.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Returns a copy with its own values, built by a round trip through Properties.
     */
    fun clone(): UserSettings =
        UserSettings().also { it.loadFromProperties(storeToProperties()) }
}
