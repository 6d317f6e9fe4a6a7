/*
 * Tests the Help menu and the start-up update check against StandIn, with the program started once
 * in start() for all four tests. They share that running program, so their order is fixed. Test 1
 * relies on the About window opened by the start-up check, each test closes the About windows it
 * leaves open, and test 4 points the program at a closed address, so it comes last.
 */
package li.netcat.proqr.help

import java.io.File
import java.net.URL
import java.util.Properties
import javafx.scene.control.DialogPane
import javafx.stage.Stage
import javafx.stage.Window
import kotlin.concurrent.thread
import li.netcat.catbase.formatMsg
import li.netcat.proqr.app.ProQrInstance
import li.netcat.proqr.app.ProgramUi
import li.netcat.proqr.app.ProgramUi.texts
import li.netcat.proqr.app.main
import li.netcat.proqr.net.StandIn
import li.netcat.proqr.settings.UserSettingsStore
import li.netcat.proqr.util.EnvironmentUtils
import li.netcat.proqr.util.I18n
import li.netcat.testutil.Fx
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.MethodOrderer
import org.junit.jupiter.api.Order
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestMethodOrder

/** The Help menu and the start-up update check against the service stand-in, whose notes name 1.6.1. */
@TestMethodOrder(MethodOrderer.OrderAnnotation::class)
class HelpMenuTest {

    companion object {
        lateinit var home: File

        @BeforeAll
        @JvmStatic
        fun start() {
            // Home and temp folder both point to a temporary directory; test 3 looks for the
            // manual under it.
            home = Fx.useTemporaryHome()
            System.setProperty("java.io.tmpdir", home.path)
            StandIn.pointProgramAt(StandIn.url)
            // not the first start: a check was made long enough ago for this release to check again
            UserSettingsStore.globalUserSettings = UserSettingsStore.globalUserSettings.apply { lastUpdateCheckMs = 1L }
            thread(isDaemon = true) { main(arrayOf()) }
            // The primary stage may not be set right after main starts, hence the pause and
            // runCatching treating a failure as not showing.
            Thread.sleep(1000)
            Fx.waitFor { runCatching { ProQrInstance.primaryStage.isShowing }.getOrDefault(false) }
        }

        /**
         * The About text expected when an update to 1.6.1 is offered; as a getter it is looked up
         * again each time it is read.
         */
        val updateTitle: String get() = I18n.getString("wrd_update_to_x_available").formatMsg("1.6.1")
    }

    /**
     * About windows are recognised by their title; counting them shows whether the start-up check
     * opened About more than once.
     */
    private fun aboutWindows() = Window.getWindows().filterIsInstance<Stage>()
        .filter { it.isShowing && it.title == I18n.getString("wrd_about_this_app") }

    private fun alertHeaders() = Window.getWindows().filter { it.isShowing }
        .mapNotNull { (it.scene.root.lookup(".dialog-pane") as? DialogPane)?.headerText }

    @Test
    @Order(1)
    fun `the start-up check opens About once for the newer release`() {
        val about = ProgramUi.window("wrd_about_this_app")
        assertTrue(Fx.run { about.texts() }.contains(updateTitle))
        // Gives a second About window time to appear before the count of exactly one is taken.
        Thread.sleep(1500)
        assertEquals(1, Fx.run { aboutWindows().size })
        assertTrue(UserSettingsStore.globalUserSettings.lastUpdateCheckMs > 1L)
        // and the time of the check is stored, so the next start doesn't check again
        val stored = Properties().apply { File(EnvironmentUtils.appDataDir, "userSettings.properties").inputStream().use { load(it) } }
        assertTrue(stored.getProperty("lastUpdateCheckMs").toLong() > 1L)
        Fx.run { aboutWindows().forEach { it.close() } }
    }

    @Test
    @Order(2)
    fun `About shows the stand-in's release notes with the update's highlight`() {
        ProgramUi.menu("wrd_help", "wrd_about_this_app_")
        val about = ProgramUi.window("wrd_about_this_app")
        Fx.waitFor { about.texts().contains(updateTitle) }
        assertTrue(Fx.run { about.texts() }.contains("* Sent QR bills can be opened from the overview"))
        Fx.run { aboutWindows().forEach { it.close() } }
    }

    @Test
    @Order(3)
    fun `the user manual is written into the temp folder`() {
        ProgramUi.menu("wrd_help", "wrd_open_user_manual_")
        // The manual must land in ProQR/help under the temp folder set in start() and match, byte
        // for byte, what StandIn serves at /Handbuch.pdf.
        val manual = File(home, "ProQR/help/ProQR_Handbuch.pdf")
        val served = URL(StandIn.url + "/Handbuch.pdf").readBytes()
        Fx.waitFor { manual.isFile && manual.readBytes().contentEquals(served) }
    }

    @Test
    @Order(4)
    fun `with the stand-in stopped, About shows the service error`() {
        StandIn.pointProgramAt(StandIn.closedUrl())
        ProgramUi.menu("wrd_help", "wrd_about_this_app_")
        val about = ProgramUi.window("wrd_about_this_app")
        Fx.waitFor { alertHeaders().contains(I18n.getString("wrd_exception_on_service_access")) }
        // Once the service cannot be reached, the About window must not show the update title.
        assertFalse(Fx.run { about.texts() }.contains(updateTitle))
    }
}
