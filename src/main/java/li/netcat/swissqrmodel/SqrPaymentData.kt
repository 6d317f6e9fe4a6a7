package li.netcat.swissqrmodel

import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.Locale
import java.util.ResourceBundle

import li.netcat.catbase.toIbanWithSpaces
import li.netcat.catbase.toReferenceWithSpaces
import li.netcat.catbase.trimAll
import li.netcat.swissqrmodel.convert.CharacterMapping
import li.netcat.swissqrmodel.internal.SqrCodeTextReader
import li.netcat.swissqrmodel.validate.Modulo10Validator

/**
 * Holds all information of swiss qr payment.
 */
class SqrPaymentData {

    private val headerQrType = HEADER_QR_TYPE

    private val headerVersion = HEADER_VERSION
    private val headerCoding = HEADER_CODING

    var creditorIban = ""

    var creditorAddress = SqrAddress()
    private val ultimateCreditorAddress = SqrAddress()

    var valueAmount = ""
    var valueCurrency = SqrCurrency.CHF  // EUR or CHF

    var debtorAddress = SqrAddress()

    var referenceType = REF_TYPE_NONE // Valid values: NON, QRR or SCOR
    var reference = ""
    var unstructuredMessage = ""

    private val trailer = TRAILER

    var billingInformation = ""

    var av1 = ""
    var av2 = ""

    var badResult: SqrValidationResult? = null  // set by isValid

    /**
     * This will trim all fields and fix some common format issues.
     * After calling this there may be still validation errors but
     * without errors regarding spaces, trailing spaces or case issues.
     */
    fun trim() {

        creditorIban = creditorIban.replace(" ", "").trim().uppercase(Locale.getDefault())

        creditorAddress.trim()

        ultimateCreditorAddress.trim()

        valueAmount = valueAmount.trim()
        if (valueAmount.isNotEmpty()) {

            try {

                // remove any blanks and ticks
                var s = valueAmount.replace("'", "").replace("\u2019", "").replace(" ", "")

                // deal with comma values
                if (s.length >= 4) {

                    val firstComma = s.indexOf(',')
                    val dot = s.indexOf('.')
                    val lastComma = s.lastIndexOf(',')

                    // if comma exists, but no dot,
                    // and comma occurs at the third place from end
                    // we assume it is decimals
                    if (dot < 0 && firstComma == s.length - 3 && firstComma == lastComma) {
                        s = s.replace(',', '.')
                    }
                }
                // Gives at least two decimals and no grouping, e.g. "12.5" becomes "12.50". If
                // parsing fails, the trimmed input is kept unchanged.
                valueAmount = AMOUNT_FORMAT_WITHOUT_BLANKS.format(BigDecimal(s))

            } catch (e: Exception) {
                // eat annoying number format exception.
            }
        }


        debtorAddress.trim()

        referenceType = referenceType.trim()

        reference = reference.trim()
        // The reference is only compacted and padded if the whitespace-free form passes the modulo
        // 10 check. Otherwise only its ends are trimmed.
        val trimmedReference = reference.trimAll()
        if (trimmedReference.isNotEmpty()) {
            if (Modulo10Validator.isNumberCorrect(trimmedReference)) {
                reference = trimmedReference.addQrrZeroes()
            }
        }

        unstructuredMessage = CharacterMapping.convert(unstructuredMessage.trim())

        billingInformation = CharacterMapping.convert(billingInformation.trim())

        av1 = av1.trim()

        av2 = av2.trim()
    }

    /**
     * Returns the message typically only used for print. If amount is zero then text will be used
     * telling the recipient that this qr should not be used for payment but just for test purposes.
     */
    fun getUnstructuredMessageForPrint(bundle: ResourceBundle): String {
        // Exact string match. It relies on trim having formatted a zero amount as "0.00"; an
        // untrimmed "0" does not match.
        return if ("0.00" == valueAmount)
            bundle.getString("txt_dont_use_for_payment")
        else
            unstructuredMessage
    }

    /**
     * Trims and validates.
     * @return a validation result.
     */
    fun trimAndValidate(): SqrValidationResult {
        trim()  // trim first
        val validator = SqrValidator()
        return validator.validate(this)
    }

    /**
     * Private method to check if it is valid. Will set badResult.
     * @return true if is valid
     */
    private fun isValid(): Boolean {
        badResult = null
        // Validation runs trim first, so checking validity also normalizes this object's fields in
        // place.
        val result = trimAndValidate()
        return if (result.hasErrors) {
            badResult = result
            false
        } else {
            badResult = null
            true
        }
    }

    /**
     * Returns the value amount formatted with blanks separating the thousands,
     * or empty if no amount. I.e. "12 345.00"
     */
    val valueAmountWithBlanks: String
        get() = getFormattedValueAmount(AMOUNT_FORMAT_WITH_BLANKS)

    /**
     * Returns the value amount formatted with ' separating the thousands,
     * or empty if no amount. I.e. "12'345.00"
     */
    val valueAmountWithTicks: String
        get() {
            return getFormattedValueAmount(AMOUNT_FORMAT_WITH_TICKS)
        }

    /**
     * Formats the value amount for print with ' or blank separating the thousands,
     * or empty if no amount. I.e. "12'345.00" or "12 345.00"
     */
    private fun getFormattedValueAmount(format: DecimalFormat): String {
        if (valueAmount.isEmpty())
            return valueAmount
        // Throws NumberFormatException if the amount is not numeric, e.g. when trim could not
        // parse it.
        return format.format(BigDecimal(valueAmount))
    }

    /**
     * Returns the payment data as swiss qr code text.
     *
     * This will trim all fields and fix some common format issues.
     * After calling this there may be still validation errors but
     * without errors regarding spaces, trailing spaces or case issues.
     *
     * @return data as input to a swiss qr code
     */
    fun getValidSwissQRCodeText(): String {

        // Fields are normalized by this call, so the text reflects the trimmed values.
        if (!isValid()) {
            throw IllegalArgumentException("Invalid payment data $badResult")
        }

        // Every later field is prefixed by a newline, so the text has no trailing newline. Empty
        // fields still take their line, keeping positions fixed.
        val sb = StringBuilder(headerQrType)
        appendTo(sb, headerVersion)
        appendTo(sb, headerCoding)
        appendTo(sb, creditorIban)

        appendTo(sb, creditorAddress)
        appendTo(sb, ultimateCreditorAddress)

        appendTo(sb, valueAmount)
        appendTo(sb, valueCurrency.text)

        appendTo(sb, debtorAddress)

        appendTo(sb, referenceType)
        appendTo(sb, reference)

        appendTo(sb, unstructuredMessage)
        appendTo(sb, trailer)
        appendTo(sb, billingInformation)

        appendTo(sb, av1)
        appendTo(sb, av2)

        return sb.toString()
    }

    private fun appendTo(sb: StringBuilder, address: SqrAddress) {

        // An empty address still writes all seven lines, with an empty type, so later fields keep
        // their positions.
        if (address.isEmpty()) {
            appendTo(sb, "")
        } else {
            appendTo(sb, address.addressType.value)
        }

        appendTo(sb, address.name)
        appendTo(sb, address.streetNameOrLine1)
        appendTo(sb, address.buildingNumberOrLine2)

        appendTo(sb, address.postCode)
        appendTo(sb, address.townName)
        appendTo(sb, address.countryCode)
    }

    private fun appendTo(sb: StringBuilder, text: String) {
        sb.append("\n").append(text)
    }

    fun setSwissQRCodeText(dataAsString: String) {

        // Fields are read in the same order getValidSwissQRCodeText writes them. Changing one
        // order requires changing the other.
        val r = SqrCodeTextReader(dataAsString)

        r.read(HEADER_QR_TYPE)
        r.read(HEADER_VERSION)
        r.read(HEADER_CODING)

        creditorIban = r.read()
        readAddress(r, creditorAddress)
        readAddress(r, ultimateCreditorAddress)

        valueAmount = r.read()

        valueCurrency = SqrCurrency.getCurrencyForStringWithFallbackChf(r.read())

        readAddress(r, debtorAddress)

        referenceType = r.read()
        reference = r.read()
        unstructuredMessage = r.read()
        r.read(TRAILER)
        billingInformation = r.read()

        // av1 and av2 may be absent at the end of the text.
        av1 = r.readOptional()
        av2 = r.readOptional()
    }

    private fun readAddress(r: SqrCodeTextReader, adr: SqrAddress) {

        adr.addressType = SqrAddressType.getTypeForString(r.read())

        adr.name = r.read()
        adr.streetNameOrLine1 = r.read()
        adr.buildingNumberOrLine2 = r.read()

        adr.postCode = r.read()
        adr.townName = r.read()
        adr.countryCode = r.read()
    }

    /**
     * Returns the debtor address as string, using 3 lines and line separator \n.
     */
    fun getDebtorAddressAsString(): String {
        return debtorAddress.toAddressString3()
    }

    /**
     * Returns the creditor address as string, using 3 lines and line separator \n.
     */
    fun getCreditorAddressAsString(): String {
        return creditorAddress.toAddressString3()
    }

    /**
     * Returns the reference for print. This will be
     * in case of QRR the number split and grouped in blocks of five from right to left,
     * in case of SCOR as traditional RRF with ---- grouped.
     */
    fun getFormattedReference(): String {
        return if (reference.isEmpty()) {
            ""
        } else if (REF_TYPE_QRR == referenceType) {
            reference.toReferenceWithSpaces()
        } else if (REF_TYPE_SCOR == referenceType) {
            reference.toIbanWithSpaces()
        } else {
            reference
        }
    }

    companion object {

        val HEADER_QR_TYPE = "SPC"
        val HEADER_VERSION = "0200"
        val HEADER_CODING = "1"

        val TRAILER = "EPD"

        val REF_TYPE_NONE = "NON"
        val REF_TYPE_QRR = "QRR"
        val REF_TYPE_SCOR = "SCOR"

        /**
         * A predefined decimal format with blanks for thousand separator and point for decimals.
         */
        val AMOUNT_FORMAT_WITH_BLANKS = DecimalFormat("#,###,###,###,##0.00")

        /**
         * A predefined decimal format with ticks for thousand separator and point for decimals.
         */
        val AMOUNT_FORMAT_WITH_TICKS = DecimalFormat("#,###,###,###,##0.00")

        /**
         * A predefined decimal format without ticks, see specification, with as much decimal places as needed separated with decimal point.
         */
        val AMOUNT_FORMAT_WITHOUT_BLANKS = DecimalFormat("############0.00#########")

        /**
         * Must follow the format declarations, since companion initializers run in source order.
         * Fixing the separators makes output independent of the default locale.
         */
        init {
            var symbols = AMOUNT_FORMAT_WITH_BLANKS.getDecimalFormatSymbols()
            symbols.groupingSeparator = ' '
            symbols.decimalSeparator = '.'
            AMOUNT_FORMAT_WITH_BLANKS.setDecimalFormatSymbols(symbols)

            // Shares the blank-format symbols only for the '.' decimal separator. This pattern has
            // no grouping, so the blank separator is never used.
            AMOUNT_FORMAT_WITHOUT_BLANKS.setDecimalFormatSymbols(symbols)

            symbols = AMOUNT_FORMAT_WITH_TICKS.getDecimalFormatSymbols()
            symbols.groupingSeparator = '\''
            symbols.decimalSeparator = '.'
            AMOUNT_FORMAT_WITH_TICKS.setDecimalFormatSymbols(symbols)
        }

        /**
         * Returns a payment data object with all information as read from swiss qr text field.
         * Be aware that there will be no specification validation.
         * @param rawCode as read from swiss qr
         * @return PaymentData or null if the raw code is totally invalid
         */
        fun fromSwissQrCodeText(rawCode: String): SqrPaymentData? {

            // Strips carriage returns so CRLF text splits into the same fields as LF text.
            val fields = rawCode.replace("\r", "").split("\n")

            // Fields 0 to 30 are indexed below, so fewer than 31 lines cannot be read. Field 30
            // must be the trailer, which fixes every other position.
            if (fields.size < 31) return null
            if (fields[0] != HEADER_QR_TYPE) return null
            if (fields[1] != HEADER_VERSION) return null
            if (fields[2] != HEADER_CODING) return null
            if (fields[30] != TRAILER) return null

            // Layout: 3 creditor IBAN, 4 to 10 creditor address, 11 to 17 ultimate creditor (not
            // read here), 18 amount, 19 currency, 20 to 26 debtor, 27 reference type, 28
            // reference, 29 message, 30 trailer, 31 billing information.
            return SqrPaymentData().apply {
                creditorIban = fields[3]

                readAddress(fields, creditorAddress, false)

                valueAmount = fields[18]
                valueCurrency = SqrCurrency.getCurrencyForStringWithFallbackChf(fields[19])

                readAddress(fields, debtorAddress, true)

                referenceType = fields[27]
                reference = fields[28]
                unstructuredMessage = fields[29]

                // Billing information is optional here. av1 and av2 are never read by this method.
                if (fields.size >= 32) {
                    billingInformation = fields[31]
                }
            }
        }

        private fun readAddress(source: List<String>, destAddress: SqrAddress, isDebtor: Boolean) {

            // Each address is seven lines: the type followed by six fields. It starts at 4 for the
            // creditor and at 20 for the debtor.
            var i = if (isDebtor) 20 else 4

            destAddress.addressType = SqrAddressType.getTypeForString(source[i++])

            destAddress.name = source[i++]
            destAddress.streetNameOrLine1 = source[i++]
            destAddress.buildingNumberOrLine2 = source[i++]

            destAddress.postCode = source[i++]
            destAddress.townName = source[i++]
            destAddress.countryCode = source[i]
        }
    }
}
