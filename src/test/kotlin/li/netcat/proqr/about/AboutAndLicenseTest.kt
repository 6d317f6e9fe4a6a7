package li.netcat.proqr.about

import li.netcat.proqr.app.ProQrInstance
import li.netcat.proqr.app.ProgramUi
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
        val text = String(javaClass.getResourceAsStream("/License.txt")!!.readBytes(), Charsets.UTF_8)
        val dialog = ProgramUi.window("wrd_license_agreement")
        assertTrue(Fx.run { dialog.texts() }.contains(text))
    }

    @Test
    fun aboutShowsTheRunningVersion() {
        ProgramUi.menu("wrd_help", "wrd_about_this_app_")
        val version = ProQrInstance.THIS_RELEASE_VERSION.versionString
        val dialog = ProgramUi.window("wrd_about_this_app")
        assertTrue(Fx.run { dialog.texts() }.any { it.endsWith(" $version") })
    }
}
