package li.netcat.proqr.auto.model

import java.util.Properties
import java.util.UUID

import kotlin.reflect.KMutableProperty0

import li.netcat.catbase.isQRIban
import li.netcat.catbase.log.ProgressLogger
import li.netcat.catdoc.HorizontalAnchor
import li.netcat.proqr.auto.model.legacy.LegacyTextListDto
import li.netcat.proqr.auto.sample.SampleData
import li.netcat.proqr.auto.sample.SampleDataToString
import li.netcat.proqr.creditor.CreditorDataListStore
import li.netcat.proqr.settings.BooleanToString
import li.netcat.proqr.util.I18n
import li.netcat.swissqrmodel.SqrPaymentData

/**
 * The configuration of one automation (sourceType "monitor") or one table processing (sourceType
 * "drop"). It is stored as Java properties, one entry per stored property under the property's
 * name; Booleans are stored as "1"/"0" and the sample data as JSON text. The id is not stored: it
 * comes from the file name.
 */
class AutoSettings(val id: String) {

    /**
     * A new record with a new unique id, which can be used in a file name.
     */
    constructor() : this(UUID.randomUUID().toString())

    // kind of record
    var settingName = ""
    /** "monitor" (automation) or "drop" (table processing) */
    var sourceType = "monitor"
    /** "table", "esr" or "qrPatch" */
    var autoType = "table"

    // input folders of an automation
    var monitoredFolder = ""
    var fileFilter = ""
    var doneFolder = ""
    var errorFolder = ""

    // sample data
    var sampleData: SampleData? = null

    // creditor
    var isUseCreditorFromTable = false
    var creditorId = ""
    var credIban = ""
    var credName = ""
    var credAddr = ""
    var credTown = ""
    var credCountry = ""
    var currency = "CHF"

    // amount and payer
    var purpose = ""
    var qrReference = ""
    var amount = ""
    var debtor = ""

    /** "eachOnNew", "eachOnExisting", "eachAppend", "allOnNew", "allOnExisting" or "allCompact" */
    var docCreation = EACH_ON_NEW

    // presentation
    var existingFiles = ""
    var existingSingleFile = ""
    var pageNumber = "1"
    /** "standard" or "custom" */
    var pageNumberMode = "standard"
    var pageNumberTemplate = ""
    var isCustomBackground = false
    var customBackgroundFile = ""
    var isDrawName = false
    var isDrawPayerAddress = false
    var payerAddressHorizontal = "118"
    var payerAddressVertical = "52"
    var payerAddressWidth = "80"
    /** "standard" or "custom" */
    var payerFontType = "standard"
    var payerFontName = ""
    var isPayerAddressBold = false
    var isPayerAddressItalic = false
    var payerAddressFontSize = "10.0"
    var payerAddressLineSpace = "1.0"
    var payerAddressFontColor = "#000000"
    var payerAddressAlignment = HorizontalAnchor.LEFT.text
    var isDrawPaymentInfo = false
    var customPaymentInfoHorizontal = "0"
    var customPaymentInfoVertical = "0"
    var isCustomLogo = false
    /** "none" or "individual" */
    var customLogoMode = "none"
    var customLogoFile = ""
    var customLogoHorizontal = "0"
    var customLogoVertical = "0"
    var customLogoHeight = "25.4"
    var isDrawFoldingAid = false
    var isDrawCustomerInfo = false
    var isDrawCreationNote = true
    var isDrawScissors = true
    var isDrawDashedLine = true

    // doc elements, a DocElementListDto as JSON
    var isDrawFreetext = false
    var docBlocks = "{}"

    // output
    var storeLocation = ""
    var isYearDirectory = false
    var isQuarterDirectory = false
    var isMonthDirectory = false
    var isGroupDirectory = false
    var isCustomFileName = false
    var customFileName = ""
    var isKeepOriginalFileName = false
    var isOpenImmediately = false

    // delivery
    var isDoDelivery = false
    var deliveryRecipient = ""
    var deliverySender = ""
    var isBccDelivery = false
    var deliveryBcc = ""
    var deliveryStore = ""

    //
    // derived values
    //

    val isUseCreditorFromTablePossible: Boolean
        get() = autoType == "table"

    val isCreditorBySelector: Boolean
        get() = !(isUseCreditorFromTablePossible && isUseCreditorFromTable)

    /**
     * Null when it is unknown, e.g. while the IBAN is a template.
     */
    val isQRIban: Boolean?
        get() {
            if (isCreditorBySelector) {
                return CreditorDataListStore.isQrIbanCreditor(creditorId)
            }
            val iban = credIban.replace(" ", "")
            if (iban.isEmpty() || iban.contains('%')) {
                return null
            }
            return try {
                iban.isQRIban()
            } catch (_: NumberFormatException) {
                null
            }
        }

    /** One document per row */
    val isMultiDocument: Boolean
        get() = autoType == "table" && docCreation in listOf(EACH_ON_NEW, EACH_ON_EXISTING, EACH_APPEND)

    val isPrintOnExistingMultiDoc: Boolean
        get() = docCreation == EACH_ON_EXISTING || docCreation == EACH_APPEND

    val isPrintOnExistingSingleDoc: Boolean
        get() = docCreation == ALL_ON_EXISTING

    val isPrintOnExistingDoc: Boolean
        get() = isPrintOnExistingMultiDoc || isPrintOnExistingSingleDoc

    val isPageSelectable: Boolean
        get() = docCreation == EACH_ON_EXISTING

    val isPageDispatching: Boolean
        get() = docCreation == ALL_ON_EXISTING

    val isStandardPageDispatching: Boolean
        get() = isPageDispatching && pageNumberMode == "standard"

    val isCustomPageDispatching: Boolean
        get() = isPageDispatching && pageNumberMode == "custom"

    /** The modes whose pages start empty or on a background of their own */
    val isCustomBackgroundPossible: Boolean
        get() = docCreation == EACH_ON_NEW || docCreation == EACH_APPEND || docCreation == ALL_ON_NEW

    val isUpperPartBlank: Boolean
        get() = isCustomBackgroundPossible && !isCustomBackground

    val isCustomLogoPossible: Boolean
        get() = isCustomBackgroundPossible || docCreation == ALL_COMPACT

    val isPaymentInstructionsPossible: Boolean
        get() = isCustomBackgroundPossible

    val isVariousInfosPossible: Boolean
        get() = autoType == "table" && docCreation != ALL_COMPACT

    /** A delivery needs one bill file per row. */
    val isDeliverable: Boolean
        get() = isMultiDocument

    //
    // functions
    //

    fun storeCreditorTo(dest: SqrPaymentData, logger: ProgressLogger) {
        val creditorData = CreditorDataListStore.getCreditorData(creditorId)
        if (creditorData == null) {
            logger.log(I18n.getString("err_no_beneficiary"), true)
        } else {
            creditorData.storeTo(dest)
        }
    }

    /**
     * A deep copy with the same id, made by a round trip through Properties.
     */
    fun clone(): AutoSettings {
        return AutoSettings(id)
            .also { settings ->
                settings.loadFromProperties(storeToProperties())
            }
    }

    private val stringProperties: List<KMutableProperty0<String>>
        get() = listOf(
            ::settingName, ::sourceType, ::autoType,
            ::monitoredFolder, ::fileFilter, ::doneFolder, ::errorFolder,
            ::creditorId, ::credIban, ::credName, ::credAddr, ::credTown, ::credCountry, ::currency,
            ::purpose, ::qrReference, ::amount, ::debtor,
            ::docCreation,
            ::existingFiles, ::existingSingleFile, ::pageNumber, ::pageNumberMode, ::pageNumberTemplate,
            ::customBackgroundFile,
            ::payerAddressHorizontal, ::payerAddressVertical, ::payerAddressWidth, ::payerFontType,
            ::payerFontName, ::payerAddressFontSize, ::payerAddressLineSpace, ::payerAddressFontColor,
            ::payerAddressAlignment,
            ::customPaymentInfoHorizontal, ::customPaymentInfoVertical,
            ::customLogoMode, ::customLogoFile, ::customLogoHorizontal, ::customLogoVertical, ::customLogoHeight,
            ::docBlocks,
            ::storeLocation, ::customFileName,
            ::deliveryRecipient, ::deliverySender, ::deliveryBcc, ::deliveryStore
        )

    private val booleanProperties: List<KMutableProperty0<Boolean>>
        get() = listOf(
            ::isUseCreditorFromTable,
            ::isCustomBackground, ::isDrawName, ::isDrawPayerAddress, ::isPayerAddressBold,
            ::isPayerAddressItalic, ::isDrawPaymentInfo, ::isCustomLogo, ::isDrawFoldingAid,
            ::isDrawCustomerInfo, ::isDrawCreationNote, ::isDrawScissors, ::isDrawDashedLine,
            ::isDrawFreetext,
            ::isYearDirectory, ::isQuarterDirectory, ::isMonthDirectory, ::isGroupDirectory,
            ::isCustomFileName, ::isKeepOriginalFileName, ::isOpenImmediately,
            ::isDoDelivery, ::isBccDelivery
        )

    fun storeToProperties(): Properties =
        Properties().also { props ->
            stringProperties.forEach { props.setProperty(it.name, it.get()) }
            booleanProperties.forEach { props.setProperty(it.name, BooleanToString(it).getValue(this, it)) }
            props.setProperty(::sampleData.name, SampleDataToString(::sampleData).getValue(this, ::sampleData))
        }

    /**
     * Keys missing from props keep their current values.
     */
    fun loadFromProperties(props: Properties) {
        stringProperties.forEach { prop ->
            props.getProperty(prop.name)?.let { prop.set(it) }
        }
        booleanProperties.forEach { prop ->
            props.getProperty(prop.name)?.let { BooleanToString(prop).setValue(this, prop, it) }
        }
        props.getProperty(::sampleData.name)?.let {
            SampleDataToString(::sampleData).setValue(this, ::sampleData, it)
        }
        convertLegacyDocBlocks()
    }

    /**
     * The old format holds a "text" array of LegacyTextDto instead of the "elements" array.
     */
    private fun convertLegacyDocBlocks() {
        if (docBlocks.isBlank()) return
        val elementList = DocElementListDto().apply { fromJson(docBlocks) }
        if (elementList.elements.isEmpty()) {
            val legacyList = LegacyTextListDto().apply { fromJson(docBlocks) }
            if (legacyList.texts.isNotEmpty()) {
                docBlocks = legacyList.toDocList().toJson()
            }
        }
    }

    companion object {
        const val EACH_ON_NEW = "eachOnNew"
        const val EACH_ON_EXISTING = "eachOnExisting"
        const val EACH_APPEND = "eachAppend"
        const val ALL_ON_NEW = "allOnNew"
        const val ALL_ON_EXISTING = "allOnExisting"
        const val ALL_COMPACT = "allCompact"
    }
}
