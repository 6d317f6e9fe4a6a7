/*
 * Checks getEmailErrorText, which returns an empty string for an accepted address and otherwise
 * the translated text of one of the two keys passed to the constructor. The optional validator
 * passes null as its key for a missing entry, so empty text is accepted there.
 */
package li.netcat.proqr.util.validators

import li.netcat.proqr.util.I18n
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class EmailTextValidatorTest {

    private val optional = EmailTextValidator("err_email_not_valid", null)
    private val mandatory = EmailTextValidator("err_email_not_valid", "wrd_entry_required")

    @Test
    fun validAddressesInAnyCasePass() {
        assertEquals("", optional.getEmailErrorText("max@firma.ch"))
        assertEquals("", optional.getEmailErrorText("Max.Muster@Firma.CH"))
    }

    @Test
    fun emptyTextIsAnErrorOnlyWhenMandatory() {
        assertEquals("", optional.getEmailErrorText(""))
        assertEquals(I18n.getString("wrd_entry_required"), mandatory.getEmailErrorText(""))
    }

    @Test
    fun malformedAddressesGiveTheErrorText() {
        val error = I18n.getString("err_email_not_valid")
        listOf("foo", "max@", "@firma.ch", "max@firma", "max muster@firma.ch").forEach {
            // The address is the assert message, so a failing case names itself; each sample lacks
            // a local part, a domain or a top-level domain, or contains a blank.
            assertEquals(error, optional.getEmailErrorText(it), it)
        }
    }
}
