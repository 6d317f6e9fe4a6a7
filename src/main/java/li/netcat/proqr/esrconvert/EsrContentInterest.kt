/*
 * Reads five rectangular regions of an ESR payment slip page (amount fields, reference, debtor
 * address and code line) and turns their text into the amount, reference number, currency, debtor
 * address and a validity verdict. The regions are handed out through textAreaInterests, and every
 * derived value is a lazy property, so the regions' text must be filled before any of them is
 * first read, because the result is cached afterwards. isValid also sets warningText as a side
 * effect, so warningText only has meaning after isValid has been read.
 */
package li.netcat.proqr.esrconvert

import java.text.MessageFormat
import kotlin.text.Regex
import li.netcat.catbase.PT_PER_MM
import li.netcat.catbase.addLeadingZeroes
import li.netcat.catbase.trimNonDigits
import li.netcat.catdoc.grab.DefaultTextAreaInterest
import li.netcat.catdoc.grab.TextAreaInterest
import li.netcat.catdoc.grab.TextInterest
import li.netcat.proqr.esrconvert.escode.CodeLineParser
import li.netcat.proqr.esrconvert.escode.EsrCodeLineValues
import li.netcat.proqr.shared.validate.trimCodeLine
import li.netcat.proqr.util.I18n
import li.netcat.swissqrmodel.SqrAddress
import li.netcat.swissqrmodel.addQrrZeroes
import li.netcat.swissqrmodel.convert.AddressConverter
import li.netcat.swissqrmodel.validate.SqrAddressValidator

class EsrContentInterest : TextInterest {

    companion object {
        // Town followed by the post code, i.e. in reverse order
        val invertedTown = Regex("\\D{2,}\\d{4}")
    }

    // Areas given in millimetres, converted to points
    private val amountInterest1 = DefaultTextAreaInterest(0F*PT_PER_MM, 62F*PT_PER_MM, 242F*PT_PER_MM, 250F*PT_PER_MM)
    private val amountInterest2 = DefaultTextAreaInterest(65F*PT_PER_MM, 121F*PT_PER_MM, 242F*PT_PER_MM, 250F*PT_PER_MM)
    private val referenceInterest = DefaultTextAreaInterest(121F*PT_PER_MM, 210F*PT_PER_MM, 223F*PT_PER_MM, 234F*PT_PER_MM)
    private val addressInterest = DefaultTextAreaInterest(121F*PT_PER_MM, 210F*PT_PER_MM, 237F*PT_PER_MM, 272F*PT_PER_MM)
    private val codeLineInterest = DefaultTextAreaInterest(60F*PT_PER_MM, 210F*PT_PER_MM, 271F*PT_PER_MM, 297F*PT_PER_MM)

    private val converter = AddressConverter()

    private val amount1: String by lazy { amountInterest1.text.trimNonDigits() }
    private val amount2: String by lazy { amountInterest2.text.trimNonDigits() }
    private val codeLine: String by lazy { codeLineInterest.text.trimCodeLine() }
    private val codeLineValues: EsrCodeLineValues? by lazy { calculateCodeLineValues() }
    val referenceNumber: String by lazy { referenceInterest.text.trimNonDigits().addQrrZeroes() }
    val debtorAddress: SqrAddress by lazy { calculateAddress() }
    val isValid: Boolean by lazy { calculateIsValid() }
    /**
     * Falls back to CHF when the code line could not be parsed, so EUR needs a parsed code line
     * that is not CHF.
     */
    val currency: String get() {
        return if (codeLineValues != null && !codeLineValues!!.isChf) {
            "EUR"
        } else {
            "CHF"
        }
    }
    /**
     * Prefers the first amount field and only uses the code line amount when that field is empty;
     * the last two digits are cents, so "12350" becomes "123.50".
     */
    val amount: String get() {
        var amount = amount1
        if (amount.isEmpty()) {
            amount = codeLineValues?.amountCent ?: ""
        }
        if (amount.isEmpty()) {
            return ""
        }
        amount = amount.addLeadingZeroes(3)
        amount = amount.substring(0, amount.length-2) + "." + amount.substring(amount.length-2)
        return amount
    }
    var warningText = ""
        private set

    private fun calculateCodeLineValues(): EsrCodeLineValues? {
        return CodeLineParser(CodeLineParser.ParseType.TYPE_ESR).parseCodeLine(codeLine) as? EsrCodeLineValues
    }

    private fun calculateAddress(): SqrAddress {
        var addressLines = converter.trimMultiLineAddress(addressInterest.text)
        if (addressLines.isEmpty()) {
            return SqrAddress()
        }
        var lines = addressLines.split('\n')
        // Two or three lines are kept, while four or more become three: the first two joined by a
        // space, then the last two, so lines A..E give "A B", "D", "E" and the middle lines are
        // lost; zero or one line gives no address.
        lines = when (lines.size) {
            2, 3 -> lines
            in 4..Int.MAX_VALUE -> listOf(lines[0] + " " + lines[1], lines[lines.size-2], lines[lines.size-1])
            else -> emptyList()
        }
        val limitedLines = mutableListOf<String>()
        for (line in lines) {
            // Each line is cut to at most 70 characters.
            if (line.length > 70) {
                limitedLines.add(line.substring(0, 70))
            } else {
                limitedLines.add(line)
            }
        }
        var lastLine = limitedLines.lastOrNull()
        // Turns a trailing "Bern3000" into "3000 Bern", so that the post code comes before the
        // town.
        if (lastLine != null && invertedTown.matches(lastLine)) {
            val zip = lastLine.substring(lastLine.length-4, lastLine.length).trim()
            val town = lastLine.substring(0, lastLine.length-4).trim()
            lastLine = "$zip $town"
            limitedLines.removeAt(limitedLines.size-1)
            limitedLines.add(lastLine)
        }
        val address = converter.toSqrAddress(limitedLines.concat())
        if (address.isEmpty()) {
            return address
        }
        // A country is only filled in when none was detected: LI for a structured address with
        // post code 9485 to 9498, otherwise CH.
        if (address.countryCode.isEmpty()) {
            if (address.isStructured) {
                // Post codes 9485..9498 belong to Liechtenstein
                try {
                    val zipCode = Integer.parseInt(address.postCode)
                    if (zipCode in 9485..9498) {
                        address.countryCode = "LI"
                    }
                } catch (ignored: Exception) {}
            }
            if (address.countryCode.isEmpty()) {
                address.countryCode = "CH"
            }
        }
        // Debtor and street are optional here; an address that fails validation is replaced by an
        // empty SqrAddress.
        with(SqrAddressValidator()) {
            isDebtorMandatory = false
            isStreetMandatory = false
            return if (isDebtorAddressValid(address)) address else SqrAddress()
        }
    }

    /**
     * Joins the lines with '\n' separators and no trailing newline.
     */
    private fun List<String>.concat(): String {
        val sb = StringBuilder()
        for (l in this) {
            if (sb.isNotEmpty()) {
                sb.append('\n')
            }
            sb.append(l)
        }
        return sb.toString()
    }

    /**
     * Returns false at the first failing check and records a warning for all of them except an
     * unparsed code line or a non-zero result code. The reference must equal the code line's
     * reference after the same normalisation. The two amount fields must both be empty or both
     * hold the same value, and a code line amount must match the first field when both are
     * present.
     */
    private fun calculateIsValid(): Boolean {
        codeLineValues?.let {
            if (it.resultCode != 0) {
                return false
            }
            if (referenceNumber.isEmpty() || it.referenceNumber.trimNonDigits().addQrrZeroes() != referenceNumber) {
                warningText = I18n.getString("esw_no_values_detected")
                return false
            }
            if (amount1.isEmpty()) {
                if (amount2.isNotEmpty()) {
                    warningText = I18n.getString("esw_no_amount_in_receipt")
                    return false
                }
            } else {
                if (amount2.isEmpty()) {
                    warningText = I18n.getString("esw_no_amount_in_paypart")
                    return false
                }
                if (amount1 != amount2) {
                    warningText = MessageFormat.format(I18n.getString("esw_different_amounts"), amount1, amount2)
                    return false
                }
            }
            if (!it.amountCent.isNullOrEmpty()) {
                if (amount1.isNotEmpty() && it.amountCent != amount1) {
                    warningText = MessageFormat.format(I18n.getString("esw_different_amounts_2"), amount1, it.amountCent)
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * These five regions are the ones whose text feeds every lazy property above.
     */
    override val textAreaInterests: List<TextAreaInterest>
        get() = areaInterests

    private val areaInterests: List<DefaultTextAreaInterest> = listOf(
        amountInterest1,
        amountInterest2,
        referenceInterest,
        addressInterest,
        codeLineInterest
    )

}
