/*
 * Checks that EsrConvertEngine refuses a slip whose printed amount differs from the amount in its
 * code line: the page is reported as not converted, the run ends with an error and no result, and
 * no output file is written. The input PDF comes from esrSlip and writePdf, shared from
 * EsrConvertEditPanelTest. The engine gets a template that holds only creditor data and logs into
 * a BufferedProgressLogger, which every assertion reads.
 */
package li.netcat.proqr.esrconvert

import java.io.File
import java.nio.file.Files
import li.netcat.catbase.formatMsg
import li.netcat.catbase.log.BufferedProgressLogger
import li.netcat.proqr.util.I18n
import li.netcat.swissqr.PaymentPartLayoutParameter
import li.netcat.swissqrmodel.SqrAddress
import li.netcat.swissqrmodel.SqrPaymentData
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class EsrConvertEngineTest {

    @Test
    fun slipWhoseAmountDiffersFromTheCodeLineFailsTheRunWithoutOutput() {
        val work = Files.createTempDirectory("esr").toFile()
        val input = File(work, "esr.pdf")
        // The receipt says 123.40, the code line 123.45.
        writePdf(input, esrSlip("123 40"))
        // The creditor-only template, as the ESR screen and EsrProcessor hand it over.
        val template = SqrPaymentData().apply {
            creditorIban = "CH4431999123000889012"
            creditorAddress = SqrAddress().apply {
                name = "Robert Schneider AG"
                postCode = "2501"
                townName = "Biel"
                countryCode = "CH"
            }
        }
        val logger = BufferedProgressLogger()
        val outFile = File(work, "out.pdf")
        // The logger is set before convert, because all the assertions afterwards read from it.
        EsrConvertEngine(template, PaymentPartLayoutParameter(), false).apply { this.logger = logger }.convert(input, outFile)

        // The warning gives both amounts in cents: "123 40" on the receipt becomes 12340, and the
        // code line's 123.45 becomes 12345.
        val warning = I18n.getString("esw_different_amounts_2").formatMsg("12340", "12345")
        // Exactly two non-empty log lines are expected: first page 1's rejection carrying the
        // amount warning, then the error that esr.pdf contained no usable slip.
        assertEquals(
            listOf(
                I18n.getString("esw_page_not_converted").formatMsg(1, warning),
                I18n.getString("err_no_esr_slip_found").formatMsg("esr.pdf")
            ),
            logger.getLog().lines().filter { it.isNotEmpty() })
        assertTrue(logger.hasErrors())
        assertTrue(logger.isFinished())
        assertNull(logger.result)
        assertFalse(outFile.exists())
    }
}
