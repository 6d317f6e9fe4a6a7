/*
 * Builds address panels on the FX thread and checks that a known post code fills in the town and
 * country, both in the free-text debtor form and in the structured creditor form. The toolkit
 * starts once for the class in a temporary home. all<T> searches the panel's whole widget tree for
 * nodes of a type, visible or not.
 */
package li.netcat.proqr.util

import javafx.scene.control.ComboBox
import javafx.scene.control.TextArea
import javafx.scene.control.TextField
import li.netcat.proqr.address.SqrAddressDataPanel
import li.netcat.proqr.address.SqrAddressDataPanel.AddressType
import li.netcat.testutil.Fx
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

/** The post-code lookup as the address panel uses it while the user types. */
class PostCodeTownMappingTest {

    companion object {
        @JvmStatic
        @BeforeAll
        fun setUp() {
            Fx.useTemporaryHome()
            Fx.startToolkit()
        }
    }

    private inline fun <reified T> SqrAddressDataPanel.all(): List<T> =
        widget.lookupAll("*").filterIsInstance<T>()

    @Test
    fun typedDebtorPostCodeAppendsTownAndSetsCountry() {
        val address = Fx.run {
            val panel = SqrAddressDataPanel(AddressType.DEBTOR)
            val area = panel.all<TextArea>().single()
            "Anna Beispiel\nStädtle 3\n9490".forEach { area.appendText(it.toString()) }
            // getSqrAddress reads the text back into fields: the third line becomes the post code,
            // and the town and country come from the lookup.
            panel.getSqrAddress()
        }
        assertEquals("9490", address.postCode)
        assertEquals("Vaduz", address.townName)
        assertEquals("LI", address.countryCode)
    }

    @Test
    fun structuredPostCodeFillsTownOnlyWhenKnown() {
        Fx.run {
            val panel = SqrAddressDataPanel(AddressType.CREDITOR)
            // In tree order, fields 3 and 4 are the post code and the town; reordering the layout
            // breaks this.
            val (postCode, town) = panel.all<TextField>().let { it[3] to it[4] }
            postCode.text = "9494"
            assertEquals("Schaan", town.text)
            assertEquals("LI", panel.all<ComboBox<CountryOptions.CountryCode>>().single().value.iso)
            // Once the town is typed by hand, an unknown post code leaves it as it is.
            town.text = "Irgendwo"
            postCode.text = "0999"
            assertEquals("Irgendwo", town.text)
        }
    }
}
