/*
 * Adds a font through FontManager while the font management dialog is open. It then checks that
 * the dialog's table lists the font and that the font is still there after
 * ProgramUi.afterRestart(), whose third entry holds the font names.
 */
package li.netcat.proqr.fonts

import java.io.File
import javafx.scene.control.TableView
import li.netcat.proqr.app.ProgramUi
import li.netcat.testutil.Fx
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class FontManagerTest {

    @Test
    fun anAddedFontIsListedAndKept() {
        ProgramUi.start("CH9300762011623852957" to "Muster AG")
        ProgramUi.menu("wrd_file", "wrd_manage_fonts_")
        val dialog = ProgramUi.window("wrd_font_management")

        // What the panel's add button does with the file the user chose
        val ttf = File(javaClass.getResource("/fonts/arial_plain.ttf")!!.toURI())
        Fx.run { FontManager.addFont(ttf) }

        // The dialog's table is found by its style class; its items print as font family names.
        val table = Fx.run { dialog.lookup(".table-view") as TableView<*> }
        assertEquals(listOf("Liberation Sans"), Fx.run { table.items.map { it.toString() } })
        assertEquals("[Liberation Sans]", ProgramUi.afterRestart()[2])
    }
}
