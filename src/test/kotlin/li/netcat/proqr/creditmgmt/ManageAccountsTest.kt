/*
 * Drives the account management dialog through creating, renaming and deleting an account,
 * checking the creditor list after each step. holders() reads the holder names from
 * CreditorDataListStore, not from the dialog's widgets. The steps depend on their order: Edit acts
 * on the account that Save left selected, and Delete acts on that same second entry.
 */
package li.netcat.proqr.creditmgmt

import javafx.scene.control.ButtonBar.ButtonData
import javafx.scene.control.ComboBox
import javafx.scene.control.TextField
import li.netcat.proqr.app.ProgramUi
import li.netcat.proqr.app.ProgramUi.all
import li.netcat.proqr.app.ProgramUi.button
import li.netcat.proqr.creditor.CreditorDataListStore
import li.netcat.proqr.settings.UserSettings
import li.netcat.proqr.settings.UserSettingsStore
import li.netcat.testutil.Fx
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test

class ManageAccountsTest {

    /**
     * Holder names in list order; the account from ProgramUi.start is always first, so added
     * accounts appear after Muster AG.
     */
    private fun holders() = CreditorDataListStore.getCreditorDataList().creditors.map { it.address.name }

    @Test
    fun newEditAndDeleteAnAccountWithConfirmation() {
        ProgramUi.start("CH9300762011623852957" to "Muster AG")
        ProgramUi.menu("wrd_file", "wrd_manage_accounts_")
        val dialog = ProgramUi.window("wrd_manage_accounts")

        Fx.run { dialog.button("wrd_new_account").fire() }
        Fx.run {
            // IBAN, name, street, house number, post code (the town follows from the post code)
            listOf("CH4431999123000889012", "Beispiel GmbH", "Seestrasse", "5", "8001")
                .forEachIndexed { i, text -> dialog.all<TextField>()[i].text = text }
            // Only the last combo box of the form gets a selection, and index 0 is taken whatever
            // its items are.
            dialog.all<ComboBox<Any>>().last().selectionModel.select(0)
            dialog.button("wrd_save").fire()
        }
        assertEquals(listOf("Muster AG", "Beispiel GmbH"), holders())

        // Back in the overview the new account is selected, so Edit opens it.
        Fx.run { dialog.button("wrd_edit_account").fire() }
        Fx.run {
            // With the field order given above, index 1 is the name field, so this renames
            // Beispiel GmbH to Beispiel AG without touching the other fields.
            dialog.all<TextField>()[1].text = "Beispiel AG"
            dialog.button("wrd_save").fire()
        }
        assertEquals(listOf("Muster AG", "Beispiel AG"), holders())

        // Deleting asks first; it also removes the account's own settings.
        val id = CreditorDataListStore.getCreditorDataList().creditors[1].id
        UserSettingsStore.setSpecificUserSettings(id, UserSettings())
        // The first confirmation is cancelled, so both accounts must remain; only the second
        // press, answered with YES, deletes.
        ProgramUi.fireAndAnswer(Fx.run { dialog.button("wrd_delete_account") }, ButtonData.CANCEL_CLOSE)
        assertEquals(2, holders().size)
        ProgramUi.fireAndAnswer(Fx.run { dialog.button("wrd_delete_account") }, ButtonData.YES)
        Fx.waitFor { holders() == listOf("Muster AG") }
        // Checked only after the list shows just Muster AG, so the settings check runs once the
        // deletion has taken effect.
        assertFalse(UserSettingsStore.existsSpecificUserSettings(id))
    }
}
