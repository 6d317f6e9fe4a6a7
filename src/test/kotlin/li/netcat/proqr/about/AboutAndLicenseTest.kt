/*
 * UI tests that drive the running program: before each test the program is started, then a dialog
 * is opened through its menu keys. The dialog's visible texts are then collected on the FX thread
 * through Fx.run and searched for the expected value.
 */
package li.netcat.proqr.about

import javafx.event.Event
import javafx.scene.image.ImageView
import javafx.scene.input.MouseButton
import javafx.scene.input.MouseEvent
import li.netcat.catbase.EnvironmentVersions
import li.netcat.proqr.app.ProQrInstance
import li.netcat.proqr.app.ProgramUi
import li.netcat.proqr.app.ProgramUi.all
import li.netcat.proqr.app.ProgramUi.texts
import li.netcat.testutil.Fx
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

class AboutAndLicenseTest {

    @BeforeEach
    fun start() = ProgramUi.start()

    @Test
    fun licenseAgreementShowsTheLicenseText() {
        ProgramUi.menu("wrd_license", "wrd_license_agreement_")
        // The licence text is read from the classpath as UTF-8, and the dialog has to hold it
        // whole, as one of its texts.
        val text = String(javaClass.getResourceAsStream("/License.txt")!!.readBytes(), Charsets.UTF_8)
        val dialog = ProgramUi.window("wrd_license_agreement")
        assertTrue(Fx.run { dialog.texts() }.contains(text))
    }

    @Test
    fun aboutShowsTheRunningVersion() {
        ProgramUi.menu("wrd_help", "wrd_about_this_app_")
        val version = ProQrInstance.THIS_RELEASE_VERSION.versionString
        val dialog = ProgramUi.window("wrd_about_this_app")
        // The version string has to end a text, directly after a space.
        assertTrue(Fx.run { dialog.texts() }.any { it.endsWith(" $version") })

        // A double click on the logo shows the details: the program's location is the path of its
        // file address, with its leading slash.
        Fx.run {
            val logo = dialog.all<ImageView>().first()
            // The event has a click count of 2 with the primary button down, and it is fired
            // directly at the first ImageView of the dialog.
            Event.fireEvent(logo, MouseEvent(MouseEvent.MOUSE_CLICKED, 0.0, 0.0, 0.0, 0.0, MouseButton.PRIMARY, 2,
                false, false, false, false, true, false, false, false, false, false, null))
        }
        // The path of the code source URL of the location that holds EnvironmentVersions.
        val location = EnvironmentVersions::class.java.protectionDomain.codeSource.location.path
        assertTrue(Fx.run { dialog.texts() }.contains(location))
    }
}
