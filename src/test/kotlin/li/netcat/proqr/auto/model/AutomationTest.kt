/*
 * Runs folder automations end to end in a temporary directory. An automation saved through the
 * create source watches its folder and turns matching CSV tables into bills in the out folder. It
 * then moves each source file to its done or error folder. The tests also shut the manager down
 * and start it again, delete automations, and check two refusals: an automation whose done folder
 * is its own source folder does not start, and one whose folder disappears stops. A buffered
 * logger set on the manager collects the messages the tests search for.
 */
package li.netcat.proqr.auto.model

import java.io.File
import li.netcat.catbase.formatMsg
import li.netcat.catbase.log.BufferedProgressLogger
import li.netcat.proqr.util.EnvironmentUtils
import li.netcat.proqr.util.I18n
import li.netcat.testutil.Fx
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class AutomationTest {

    companion object {
        @JvmStatic
        @BeforeAll
        fun setUp() {
            Fx.useTemporaryHome()
            Fx.startToolkit()
        }

        /**
         * Header of every test table; columns are separated by semicolons, and the settings refer
         * to Name, Ort and Betrag as placeholders.
         */
        const val HEADER = "Name;Ort;Betrag\n"
    }

    /**
     * JUnit gives each test its own new directory here, so outputs from one test never count in
     * another.
     */
    @TempDir
    lateinit var dir: File

    private val log = BufferedProgressLogger()

    /** Saved through the create source, as the wizard does, which registers and starts it. */
    private fun createAutomation(monitored: File, edit: AutoSettings.() -> Unit = {}): Automation = Fx.run {
        // The logger is set before saving, so messages logged while the new automation starts are
        // caught as well.
        AutomationManager.logger = log
        val source = AutomationManager.getCreateSource()
        source.saveRecord(source.loadRecord().apply {
            monitoredFolder = monitored.path
            fileFilter = "bills*"
            doneFolder = "%_SOURCE_FOLDER%/done"
            errorFolder = "%_SOURCE_FOLDER%/error"
            storeLocation = File(dir, "out").path
            isUseCreditorFromTable = true
            credIban = "CH9300762011623852957"
            credName = "Muster AG"
            credAddr = "Bahnhofstrasse 1"
            credTown = "8001 Zürich"
            credCountry = "CH"
            amount = "%Betrag%"
            debtor = "%Name%\n%Ort%"
            edit()
        })
        // Returns the last registered automation, which the tests take to be the one just saved.
        AutomationManager.automations.last()
    }

    /** Written aside and moved in, as a user copies a finished file into the folder. */
    private fun drop(folder: File, name: String, text: String) {
        // The file is written outside the watched folder and moved in by rename, so it appears
        // there complete; both paths lie under the same temporary directory.
        val file = File(dir, name).apply { writeText(text) }
        assertTrue(file.renameTo(File(folder, name)))
    }

    /**
     * Counts the files in the out folder, 0 while it does not exist.
     */
    private fun bills() = File(dir, "out").listFiles()?.size ?: 0

    @Test
    fun `a table automation turns CSV files into bills, files them, runs again after a restart and stops when deleted`() {
        val inDir = File(dir, "in").apply { mkdirs() }
        createAutomation(inDir)

        // Left alone: other.csv by the filter, bills.pdf by the table type.
        drop(inDir, "other.csv", HEADER + "Eva Frei;8000 Zürich;5.00\n")
        drop(inDir, "bills.pdf", "%PDF")
        drop(inDir, "bills.csv", HEADER + "Hans Meier;8000 Zürich;120.50\nAnna Muster;3000 Bern;80.00\n")
        drop(inDir, "bills_bad.csv", HEADER + "Hans Meier;8000 Zürich;abc\n")

        // Both files must be moved, the good one to done and the one with the unreadable amount to
        // error.
        Fx.waitFor { File(inDir, "done/bills.csv").exists() && File(inDir, "error/bills_bad.csv").exists() }
        // Two bills from the two rows of bills.csv; the bad file adds none, and the skipped files
        // add none either.
        assertEquals(2, bills())
        assertTrue(log.getLog().contains(I18n.getString("wrd_file_processed_with_error").formatMsg("bills_bad.csv")))
        assertTrue(File(inDir, "other.csv").exists() && File(inDir, "bills.pdf").exists())

        // A file that arrives while the program is closed is processed at the next start.
        Fx.run { AutomationManager.shutDown() }
        drop(inDir, "bills_2.csv", HEADER + "Eva Frei;8000 Zürich;5.00\n")
        // The pause gives a stopped automation the chance to pick the file up, which it must not
        // take.
        Thread.sleep(1000)
        assertTrue(File(inDir, "bills_2.csv").exists())
        Fx.run { AutomationManager.startUp() }
        Fx.waitFor { File(inDir, "done/bills_2.csv").exists() }
        // One more bill, from the single row of bills_2.csv.
        assertEquals(3, bills())

        val automation = Fx.run { AutomationManager.automations.single() }
        Fx.run { AutomationManager.deleteAutomation(automation) }
        assertFalse(automation.running.value)
        // Deleting also removes the stored configuration, so the automations folder ends up empty.
        assertEquals(0, File(EnvironmentUtils.appDataDir, "automations").list()!!.size)
        drop(inDir, "bills_3.csv", HEADER + "Eva Frei;8000 Zürich;5.00\n")
        // After deletion, a new file must stay where it was dropped.
        Thread.sleep(1500)
        assertTrue(File(inDir, "bills_3.csv").exists())
    }

    @Test
    fun `an automation that would process its own files does not start, and one whose folder goes away stops`() {
        val loop = File(dir, "loop").apply { mkdirs() }
        // %_SOURCE_FOLDER% alone makes the done folder the monitored folder itself.
        val looping = createAutomation(loop) { doneFolder = "%_SOURCE_FOLDER%" }
        assertFalse(looping.running.value)
        assertTrue(log.getLog().contains(I18n.getString("err_automation_folders_loop")))
        Fx.run { AutomationManager.deleteAutomation(looping) }

        val gone = File(dir, "gone").apply { mkdirs() }
        val automation = createAutomation(gone)
        assertTrue(automation.running.value)
        assertTrue(gone.deleteRecursively())
        // The automation must notice the lost folder without any call from the test; running turns
        // false and the log names the folder's absolute path.
        Fx.waitFor { !automation.running.value }
        assertTrue(log.getLog().contains(I18n.getString("err_monitored_folder_gone").formatMsg(gone.absolutePath)))
        Fx.run { AutomationManager.deleteAutomation(automation) }
    }
}
