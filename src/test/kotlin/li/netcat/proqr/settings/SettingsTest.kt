/*
 * Sets a prefilled amount in the settings dialog twice, first globally and then as a dedicated
 * configuration of the second account, saves, and reads the result back after a restart.
 * prefillAmount ticks the checkbox and fills the text field under the checkbox's parent. The order
 * inside the FX block matters: the first value is entered before the account is selected and its
 * dedicated configuration switched on, so the second value goes to that account alone.
 */
package li.netcat.proqr.settings

import javafx.scene.Parent
import javafx.scene.control.ComboBox
import javafx.scene.control.TextField
import li.netcat.proqr.app.ProgramUi
import li.netcat.proqr.app.ProgramUi.button
import li.netcat.proqr.app.ProgramUi.checkBox
import li.netcat.proqr.creditor.CreditorData
import li.netcat.proqr.creditor.CreditorDataListStore
import li.netcat.testutil.Fx
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class SettingsTest {

    private fun Parent.prefillAmount(amount: String) {
        val box = checkBox("wrd_prefill_amount_check")
        box.isSelected = true
        (box.parent.lookup(".text-field") as TextField).text = amount
    }

    @Test
    fun globalAndAccountSettingsAreKeptAcrossARestart() {
        ProgramUi.start("CH9300762011623852957" to "Muster AG", "CH4431999123000889012" to "Beispiel AG")
        // The id is read from the store after start, so the combo entry is matched by id rather
        // than by position.
        val second = CreditorDataListStore.getCreditorDataList().creditors[1].id
        ProgramUi.menu("wrd_file", "wrd_settings_")
        val dialog = ProgramUi.window("wrd_settings")

        Fx.run {
            // The dialog opens on the general settings.
            dialog.prefillAmount("25.00")
            @Suppress("UNCHECKED_CAST")
            val accounts = dialog.lookupAll(".combo-box")
                .first { (it as ComboBox<*>).items.firstOrNull() is CreditorData } as ComboBox<CreditorData>
            accounts.selectionModel.select(accounts.items.first { it.id == second })
            dialog.checkBox("wrd_dedicated_configuration").isSelected = true
            dialog.prefillAmount("99.00")
            dialog.button("wrd_save").fire()
        }

        // The first account uses the general settings, the second its own.
        assertEquals("[25.00, 99.00]", ProgramUi.afterRestart()[1])
    }
}
