/*
 * Checks SqrPaymentData.trimAndValidate on bills built from one valid base, a plain IBAN and a
 * complete Swiss creditor address, with each case changing one or two fields. errors turns the
 * error list into a set of (field, type) pairs, so order and duplicates do not count and an empty
 * set means a valid bill. The cases cover the IBAN and QR-IBAN rules, reference check digits,
 * country codes and post codes, field lengths, and how references are grouped for display.
 */
package li.netcat.swissqrmodel

import li.netcat.proqr.util.ValidationTextFormatter
import li.netcat.swissqrmodel.SqrValidationField.ADDR_BUILDING_NUMBER
import li.netcat.swissqrmodel.SqrValidationField.ADDR_COUNTRY
import li.netcat.swissqrmodel.SqrValidationField.ADDR_NAME
import li.netcat.swissqrmodel.SqrValidationField.ADDR_POSTAL_CODE
import li.netcat.swissqrmodel.SqrValidationField.ADDR_STREET_NAME
import li.netcat.swissqrmodel.SqrValidationField.ADDR_TOWN
import li.netcat.swissqrmodel.SqrValidationField.CREDITOR_IBAN
import li.netcat.swissqrmodel.SqrValidationField.GEN_REFERENCE
import li.netcat.swissqrmodel.SqrValidationType.COUNTRY_CODE_FORBIDDEN
import li.netcat.swissqrmodel.SqrValidationType.INVALID_CHARACTER
import li.netcat.swissqrmodel.SqrValidationType.INVALID_CHECKSUM
import li.netcat.swissqrmodel.SqrValidationType.QRR_IBAN_FORBIDDEN
import li.netcat.swissqrmodel.SqrValidationType.QRR_IBAN_REQUIRED
import li.netcat.swissqrmodel.SqrValidationType.TOO_LONG
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class SqrValidatorTest {

    /**
     * All four values are valid; the invalid cases below each change a digit or the pairing of
     * IBAN and reference.
     */
    private val iban = "CH9300762011623852957"
    private val qrIban = "CH4431999123000889012"
    private val qrReference = "210000000003139471430009017"
    private val creditorReference = "RF18539007547034"

    /**
     * change runs after the defaults are set, so it can override any of them, creditorIban
     * included.
     */
    private fun bill(change: SqrPaymentData.() -> Unit) = SqrPaymentData().apply {
        creditorIban = iban
        creditorAddress.apply {
            name = "Robert Schneider AG"
            streetNameOrLine1 = "Rue du Lac"
            buildingNumberOrLine2 = "1268"
            postCode = "2501"
            townName = "Biel"
            countryCode = "CH"
        }
        change()
    }

    /** The errors of the trimmed bill as (field, type) pairs. */
    private fun errors(change: SqrPaymentData.() -> Unit) =
        bill(change).trimAndValidate().errorList.map { it.field to it.type }.toSet()

    @Test
    fun ibanCheckDigitsAndQrIban() {
        assertEquals(emptySet<Any>(), errors { })
        // Only the check digits change, from 93 to 94, so the checksum fails while the format
        // still passes.
        assertEquals(setOf(CREDITOR_IBAN to INVALID_CHECKSUM), errors { creditorIban = "CH9400762011623852957" })
        // A QR-IBAN without a QR reference is refused, and so is a QR reference with the plain
        // IBAN.
        assertEquals(setOf(CREDITOR_IBAN to QRR_IBAN_FORBIDDEN), errors { creditorIban = qrIban })
        assertEquals(setOf(CREDITOR_IBAN to QRR_IBAN_REQUIRED), errors {
            referenceType = SqrPaymentData.REF_TYPE_QRR
            reference = qrReference
        })
        // The expected text is German, so this assert holds only when I18n answers in German.
        assertEquals("Eine QR-Referenz kann nur mit einer QR-IBAN verwendet werden.", ValidationTextFormatter.toText(
            bill { referenceType = SqrPaymentData.REF_TYPE_QRR; reference = qrReference }.trimAndValidate().errorList.single()))
    }

    @Test
    fun qrAndCreditorReferenceCheckDigits() {
        fun qrr(ref: String) = errors {
            creditorIban = qrIban
            referenceType = SqrPaymentData.REF_TYPE_QRR
            reference = ref
        }
        fun scor(ref: String) = errors {
            referenceType = SqrPaymentData.REF_TYPE_SCOR
            reference = ref
        }
        assertEquals(emptySet<Any>(), qrr(qrReference))
        // Blanks are removed and leading zeroes added to a short reference with a correct modulo-10 digit.
        assertEquals(emptySet<Any>(), qrr("12345 67890 12345 67890 7"))
        // Only the check digit changes, from 7 to 6.
        assertEquals(setOf(GEN_REFERENCE to INVALID_CHECKSUM), qrr("210000000003139471430009016"))
        assertEquals(emptySet<Any>(), scor(creditorReference))
        // Only the check digits change, from 18 to 19.
        assertEquals(setOf(GEN_REFERENCE to INVALID_CHECKSUM), scor("RF19539007547034"))
    }

    @Test
    fun countryCodesAreIsoAlpha2() {
        for (code in listOf("CH", "LI", "DE", "GB", "GR")) {
            assertEquals(emptySet<Any>(), errors { creditorAddress.countryCode = code }, code)
        }
        // These codes are refused with INVALID_CHARACTER on the country field.
        for (code in listOf("FL", "UK", "EL", "XK")) {
            assertEquals(setOf(ADDR_COUNTRY to INVALID_CHARACTER), errors { creditorAddress.countryCode = code }, code)
        }
        // A post code with a country prefix gets its own error on the post code field, for CH and
        // FL alike.
        assertEquals(setOf(ADDR_POSTAL_CODE to COUNTRY_CODE_FORBIDDEN), errors { creditorAddress.postCode = "CH-2501" })
        assertEquals(setOf(ADDR_POSTAL_CODE to COUNTRY_CODE_FORBIDDEN), errors { creditorAddress.postCode = "FL-9490" })
    }

    @Test
    fun addressFieldLengths() {
        // Each entry pairs a field with its maximum length and a setter that writes into the
        // creditor address.
        val limits = listOf<Triple<SqrValidationField, Int, (SqrAddress, String) -> Unit>>(
            Triple(ADDR_NAME, 70) { a, s -> a.name = s },
            Triple(ADDR_STREET_NAME, 70) { a, s -> a.streetNameOrLine1 = s },
            Triple(ADDR_BUILDING_NUMBER, 16) { a, s -> a.buildingNumberOrLine2 = s },
            Triple(ADDR_POSTAL_CODE, 16) { a, s -> a.postCode = s },
            Triple(ADDR_TOWN, 35) { a, s -> a.townName = s },
        )
        for ((field, max, setter) in limits) {
            // Digits only, so length is the only rule hit: for example, a 70-character name passes
            // and a 71-character one is TOO_LONG.
            assertEquals(emptySet<Any>(), errors { setter(creditorAddress, "1".repeat(max)) }, field.name)
            assertEquals(setOf(field to TOO_LONG), errors { setter(creditorAddress, "1".repeat(max + 1)) }, field.name)
        }
    }

    @Test
    fun formattedReferenceGroupsLikeTheSlip() {
        // QR references group as two digits followed by blocks of five; creditor references group
        // in fours.
        val qrr = bill { referenceType = SqrPaymentData.REF_TYPE_QRR; reference = qrReference }
        assertEquals("21 00000 00003 13947 14300 09017", qrr.getFormattedReference())
        val scor = bill { referenceType = SqrPaymentData.REF_TYPE_SCOR; reference = creditorReference }
        assertEquals("RF18 5390 0754 7034", scor.getFormattedReference())
    }
}
