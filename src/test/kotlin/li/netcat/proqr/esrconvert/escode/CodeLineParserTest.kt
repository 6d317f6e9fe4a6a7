package li.netcat.proqr.esrconvert.escode

import li.netcat.proqr.esrconvert.escode.CodeLineParser.ParseType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * Check digits are modulo 10 recursive, e.g. 010000012345 -> 8, 04 -> 2, 21000000000313947143000901
 * -> 7, 01000162 -> 8.
 */
class CodeLineParserTest {

    private val reference = "210000000003139471430009017+ 010001628>"

    private fun parse(codeLine: String) = CodeLineParser(ParseType.TYPE_ESR).parseCodeLine(codeLine)

    @Test
    fun readsTheSlipValuesAfterOtherNumbers() {
        val values = parse("Nr. 12 0100000123458>$reference") as EsrCodeLineValues
        assertEquals(EsrCodeLineValues.TYPE_01, values.type)
        assertEquals("12345", values.amountCent)
        assertEquals("21 00000 00003 13947 14300 09017", values.referenceNumber)
        assertEquals("01-162-8", values.customerNumber)
        assertTrue(values.isChf)
        // Type 04 carries no amount.
        assertEquals("", (parse("042>$reference") as EsrCodeLineValues).amountCent)
    }

    @Test
    fun refusesWrongCheckDigitsAndAmountsThatDoNotFitTheType() {
        // Check digit 9 instead of 8
        assertNull(parse("0100000123459>$reference"))
        // Type 01 without an amount, type 04 with one
        assertNull(parse("011>$reference"))
        assertNull(parse("0400000123459>$reference"))
    }

    @Test
    fun reportsTypesItDoesNotConvert() {
        // EUR slip (type 21)
        assertEquals(CodeLineValues.RESULT_CODE_UNSUPPORTED, parse("2100000123456>$reference")!!.resultCode)
        // Type 41 with a zero reference is an ES slip, not an ESR slip.
        assertTrue(parse("415>000000000000000000000000000+ 010001628>") is EsCodeLineValues)
        // A customer number printed without its inner zero: 0112345(3) for 01-12345-3
        assertEquals(
            CodeLineValues.RESULT_CODE_BAD_CUSTOMER_NUMBER,
            parse("0100000123458>210000000003139471430009017+ 01123453>")!!.resultCode)
    }
}
