/*
 * Checks how TemplateResolver replaces %column% placeholders with values by column name, treats
 * apostrophes, braces and %% as literal text, and reports unknown names and unpaired percent signs
 * to its logger. Each resolver is built from the template, the key names, a flag and a logger.
 * Errors are logged when it is built, before applyValues runs.
 */
package li.netcat.proqr.util.template

import li.netcat.catbase.formatMsg
import li.netcat.catbase.log.BufferedProgressLogger
import li.netcat.proqr.util.I18n
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class TemplateResolverTest {

    /**
     * Values passed to applyValues follow this order, so Nr receives the second value.
     */
    private val keys = arrayOf("Name", "Nr")

    @Test
    fun columnValuesAndLiteralApostrophesBracesAndPercent() {
        val log = BufferedProgressLogger()
        // With the flag true, errors use the column wording; with false they use wrd_invalid_key,
        // as checked below.
        val resolver = TemplateResolver("Rue de l'Eglise %Nr%, {Ref} 1'000 %Name%", keys, true, log)
        // Values are inserted as they are: an apostrophe or braces inside a value are neither
        // escaped nor resolved.
        assertEquals("Rue de l'Eglise 5, {Ref} 1'000 O'Neil {A}", resolver.applyValues(arrayOf("O'Neil {A}", "5")))
        // Without a column, '%%' is a plain percent sign and the quotes stay as typed.
        assertEquals("Rabatt 10% auf l'an {x}", TemplateResolver("Rabatt 10%% auf l'an {x}", keys, true, log).applyValues(arrayOf("a", "b")))
        assertFalse(log.hasErrors())
    }

    @Test
    fun unknownColumnAndUnpairedPercentAreLoggedAsErrors() {
        val log = BufferedProgressLogger()
        val unknown = TemplateResolver("Rechnung %Nummer% an %Name%", keys, true, log)
        assertTrue(unknown.hasInvalidVariable)
        assertEquals("Nummer", unknown.invalidKey)
        // The template comes back unresolved rather than with a hole in it.
        assertEquals("Rechnung %Nummer% an %Name%", unknown.applyValues(arrayOf("Muster", "5")))
        assertTrue(log.hasErrors())
        // Exactly one line is logged: the column message filled with the unknown name.
        assertEquals(I18n.getString("wrd_invalid_column").formatMsg("Nummer") + "\n", log.buffer.toString())

        val fieldLog = BufferedProgressLogger()
        TemplateResolver("%Betrag%", keys, false, fieldLog)
        assertEquals(I18n.getString("wrd_invalid_key").formatMsg("Betrag") + "\n", fieldLog.buffer.toString())

        val unpairedLog = BufferedProgressLogger()
        val unpaired = TemplateResolver("10% von %Nr%", keys, true, unpairedLog)
        assertTrue(unpaired.hasInvalidTemplate)
        assertTrue(unpairedLog.hasErrors())
        // An unpaired percent marks the whole template invalid, so applyValues returns an empty
        // string rather than the template.
        assertEquals("", unpaired.applyValues(arrayOf("Muster", "5")))
    }
}
