/*
 * Round-trips an account, a global setting and a font through an export file into an emptied data
 * folder and back. ProgramUi.afterRestart() returns the three as strings, and they are compared
 * before the export, after the folder is cleared and after the import. Each comparison relies on
 * the steps before it having run in order.
 */
package li.netcat.proqr.export

import java.io.File
import li.netcat.proqr.app.ProgramUi
import li.netcat.proqr.app.ProgramUi.button
import li.netcat.proqr.creditor.CreditorDataListStore
import li.netcat.proqr.fonts.FontManager
import li.netcat.proqr.settings.UserSettingsStore
import li.netcat.proqr.util.EnvironmentUtils
import li.netcat.testutil.Fx
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ExportImportTest {

    @Test
    fun accountsSettingsAndFontsComeBackOnAFreshDataFolder() {
        ProgramUi.start("CH9300762011623852957" to "Muster AG")
        UserSettingsStore.globalUserSettings = UserSettingsStore.globalUserSettings.clone().apply {
            isAmountPrefilled = true
            prefilledAmount = "25.00"
        }
        Fx.run { FontManager.addFont(File(javaClass.getResource("/fonts/arial_plain.ttf")!!.toURI())) }
        // Taken before the export, so the last assertion checks that the import restores exactly
        // these values.
        val expected = ProgramUi.afterRestart()

        // What the export panel does with the file the user chose, all categories selected
        val file = File(EnvironmentUtils.appDataDir.parentFile, "export.pqrx")
        // The file sits in the parent of the data folder, so it survives the clearing below; the
        // six true flags select every category.
        ImportExportDispatcher(true, true, true, true, true, true, file).export()

        // A fresh data folder
        EnvironmentUtils.appDataDir.walkBottomUp().filter { it.isFile }.forEach { it.delete() }
        // Deleting the files alone leaves CreditorDataListStore.cache set, so it is cleared too
        // before the empty state is checked.
        CreditorDataListStore.cache = null
        assertEquals(listOf("[]", "[]", "[]"), ProgramUi.afterRestart())

        // What File > Import does with the file the user chose
        Fx.run { ImportExportDialog(ImportDataContent(file).apply { analyzeContent() }).show() }
        val dialog = ProgramUi.window("wrd_import_export")
        Fx.run { dialog.button("wrd_import").fire() }

        // The font comes back under its family name, Liberation Sans, not under the name of its
        // file.
        assertEquals(listOf("[Muster AG]", "[25.00]", "[Liberation Sans]"), expected)
        assertEquals(expected, ProgramUi.afterRestart())
    }
}
