/*
 * Read-only display of a licensee's billing address, with the email on its own line, and their
 * phone number.
 */
package li.netcat.proqr.acquire

import javafx.scene.layout.VBox
import li.netcat.proqr.shared.license.LicenseeAddress
import li.netcat.proqr.shared.license.storeTo
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.LabeledValueField
import li.netcat.proqr.widgets.asReaderPanel
import li.netcat.swissqrmodel.SqrAddress

class LicenseeAddressReaderPanel {

    val widget = VBox().asReaderPanel()

    private val billingAddress = LabeledValueField(I18n.getString("wrd_billing_address"))
    private val phoneNumber = LabeledValueField(I18n.getString("wrd_phone_number"))


    fun setLicenseeAddress(address: LicenseeAddress) {
        // The LicenseeAddress is copied into a fresh SqrAddress so that SqrAddress's
        // toAddressString3 formatting can be reused; the email is then appended after a newline.
        val sqrAddress = SqrAddress()
        address.storeTo(sqrAddress)
        val text = sqrAddress.toAddressString3() + "\n" + address.email
        billingAddress.value = text
        phoneNumber.value = address.phone
    }

    init {
        widget.children.addAll(billingAddress.widget, phoneNumber.widget)
    }
}
