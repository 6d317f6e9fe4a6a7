/*
 * Starts the program through main on an empty temporary home and walks the first run as a user
 * would. The account setup form is filled and confirmed, and then the main window must show the
 * full menu bar and the bill creation button. The helpers read the primary stage's scene and take
 * the menu bar to be the root's first child. They list only nodes whose own visible flag is set.
 */
package li.netcat.proqr.app

import javafx.scene.Node
import javafx.scene.Parent
import javafx.scene.control.Button
import javafx.scene.control.ComboBox
import javafx.scene.control.MenuBar
import javafx.scene.control.TextField
import kotlin.concurrent.thread
import li.netcat.proqr.util.I18n
import li.netcat.testutil.Fx
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ProgramStartTest {

    private fun root(): Parent = ProQrInstance.primaryStage.scene.root

    private fun menus() = (root().childrenUnmodifiable[0] as MenuBar).menus.map { it.text }

    private inline fun <reified T : Node> all(): List<T> =
        root().lookupAll("*").filterIsInstance<T>().filter { it.isVisible }

    @Test
    fun firstStartShowsAccountSetupThenTheBillScreen() {
        Fx.useTemporaryHome()
        // main runs off the test thread so the test can go on while the program runs, and as a
        // daemon thread it does not keep the JVM alive after the test.
        thread(isDaemon = true) { main(arrayOf()) }
        Thread.sleep(1000)
        // primaryStage may not be set yet while the program starts, so a failing read counts as
        // not showing until it succeeds.
        Fx.waitFor { runCatching { ProQrInstance.primaryStage.isShowing }.getOrDefault(false) }

        // First run: no account, so the account setup without the Tool and Delivery menus.
        assertEquals(listOf("wrd_file", "wrd_license", "wrd_help").map(I18n::getString), Fx.run { menus() })

        Fx.run {
            // The fields are filled by position in the visible order, so the list below must match
            // the form's field order.
            val fields = all<TextField>()
            // IBAN, name, street, house number, post code (the town follows from the post code)
            listOf("CH9300762011623852957", "Muster AG", "Bahnhofstrasse", "1", "8001")
                .forEachIndexed { i, text -> fields[i].text = text }
            all<ComboBox<Any>>().last().selectionModel.select(0)
            all<Button>().first { it.text == I18n.getString("wrd_continue") }.fire()
        }

        // The menu bar grows to five menus once an account exists, which marks the switch to the
        // bill screen.
        Fx.waitFor { menus().size == 5 }
        assertEquals(
            listOf("wrd_file", "wrd_tool", "wrd_delivery", "wrd_license", "wrd_help").map(I18n::getString),
            Fx.run { menus() })
        // first throws when no such button is visible, so finding the button is the assertion.
        Fx.run { all<Button>().first { it.text == I18n.getString("wrd_create_qr_bill") } }
    }
}
