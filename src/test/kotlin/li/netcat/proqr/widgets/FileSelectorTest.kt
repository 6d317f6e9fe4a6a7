/*
 * Opens the settings dialog, selects the individual logo, enters a logo path whose folder does not
 * exist and fires the selector's button. The check is that the click does not return within three
 * seconds, which the code takes as the modal file chooser being open. The click goes through
 * Platform.runLater instead of Fx.run, so the test thread waits with a timeout and never blocks on
 * the FX thread itself.
 */
package li.netcat.proqr.widgets

import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import javafx.application.Platform
import javafx.scene.control.Button
import javafx.scene.control.Label
import javafx.scene.control.RadioButton
import javafx.scene.control.TextField
import li.netcat.proqr.app.ProgramUi
import li.netcat.proqr.util.I18n
import li.netcat.testutil.Fx
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test

class FileSelectorTest {

    @Test
    fun theChooserOpensForAFileWhoseFolderIsGone() {
        ProgramUi.start("CH9300762011623852957" to "Muster AG")
        ProgramUi.menu("wrd_file", "wrd_settings_")
        val dialog = ProgramUi.window("wrd_settings")
        val selector = Fx.run {
            dialog.lookupAll(".radio-button").first { (it as RadioButton).text == I18n.getString("wrd_individual_logo") }
                .let { (it as RadioButton).isSelected = true }
            // The selector is the logo label's parent, which also holds the text field and the
            // button used below.
            dialog.lookupAll(".label").first { (it as Label).text == I18n.getString("wrd_logo_file") }.parent
        }

        val clicked = CompletableFuture<Throwable?>()
        Platform.runLater {
            (selector.lookup(".text-field") as TextField).text = "/gone/logo.png"
            // runCatching turns an exception from fire into the future's value, so a failure
            // before the chooser opens completes the future and the timeout assertion fails.
            clicked.complete(runCatching { (selector.lookup(".button") as Button).fire() }.exceptionOrNull())
        }
        // The chooser is modal and holds the FX thread while it shows, so the click has no end yet;
        // it stays open until this test's JVM ends.
        assertThrows(TimeoutException::class.java) { clicked.get(3, TimeUnit.SECONDS) }
    }
}
