/*
 * A read-only view of a license offer reuses the widget of a LicensePropertiesReaderPanel and
 * appends a total-price field. setLicenseOffer fills both.
 */
package li.netcat.proqr.acquire

import li.netcat.catbase.toAmountSwiss2
import li.netcat.proqr.shared.license.LicenseOffer
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.LabeledValueField

class LicenseOfferReaderPanel {

    private val propertiesReaderPanel = LicensePropertiesReaderPanel()
    val widget = propertiesReaderPanel.widget

    private val price = LabeledValueField(I18n.getString("wrd_total_price"))

    fun setLicenseOffer(offer: LicenseOffer) {
        propertiesReaderPanel.licenseProperties = offer.licenseProperties
        // Shown as the currency, a space, then the amount formatted by toAmountSwiss2.
        price.value = "${offer.currency} ${offer.price.toAmountSwiss2()}"
    }
    init {
        // The price field is appended after the children the properties panel already holds.
        widget.children.addAll(
            price.widget
        )
    }
}
