/*
 * Opens the reference number generator from the Tools menu and checks the list it fills, covering
 * counting up, refused input and random numbers. Each generate call fills the text fields in
 * window order, fires the generate button and reads the non-empty lines of the single text area,
 * all in one FX call.
 */
package li.netcat.proqr.reference

import java.text.MessageFormat
import javafx.scene.control.RadioButton
import javafx.scene.control.TextArea
import javafx.scene.control.TextField
import li.netcat.catbase.trimAll
import li.netcat.proqr.app.ProgramUi
import li.netcat.proqr.app.ProgramUi.all
import li.netcat.proqr.app.ProgramUi.button
import li.netcat.proqr.app.ProgramUi.texts
import li.netcat.proqr.util.I18n
import li.netcat.swissqrmodel.validate.Modulo10Validator
import li.netcat.testutil.Fx
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ReferenceGeneratorTest {

    @Test
    fun increasingAndRandomNumbersWithTheCountChecked() {
        ProgramUi.start("CH4431999123000889012" to "Beispiel AG")
        ProgramUi.menu("wrd_tool", "wrd_reference_number_generator")
        val window = ProgramUi.mainWindow

        // Start number and count; the result list below
        fun generate(vararg input: String): List<String> = Fx.run {
            // The i-th input goes to the i-th text field; the random run passes one value and gets
            // five numbers back.
            input.forEachIndexed { i, text -> window.all<TextField>()[i].text = text }
            window.button("wrd_generate").fire()
            window.all<TextArea>().single().text.lines().filter { it.isNotEmpty() }
        }

        // An empty start number counts up from 00, leaving out the start itself.
        assertEquals(
            listOf("00 00000 00000 00000 00000 00011", "00 00000 00000 00000 00000 00026"),
            generate("", "2"))
        // A start number with a wrong check digit and a count over 1000 are refused; the list stays.
        assertEquals(2, generate("12", "2").size)
        // For "12", the message is filled with the given check digit '2' and the expected '1'.
        assertTrue(Fx.run { window.texts() }.contains(MessageFormat.format(I18n.getString("wrd_invalid_checksum"), '2', '1')))
        // "11" passes the check, so only the count of 1001 is refused, and the two earlier lines
        // remain.
        assertEquals(2, generate("11", "1001").size)
        assertTrue(Fx.run { window.texts() }.contains(I18n.getString("wrd_max_1000")))

        Fx.run { window.all<RadioButton>().first { it.text == I18n.getString("wrd_random") }.fire() }
        val random = generate("5")
        assertEquals(5, random.size)
        // Each random number has 27 digits once blanks are removed, and its last digit is a valid
        // modulo-10 check digit.
        assertTrue(random.all { it.trimAll().length == 27 && Modulo10Validator.isNumberCorrect(it.trimAll()) })
    }
}
