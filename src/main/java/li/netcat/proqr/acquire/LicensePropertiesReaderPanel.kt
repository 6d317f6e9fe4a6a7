/*
 * Shows the data of one licence read only, as five labeled value fields stacked in a reader panel.
 * Assigning licenseProperties rewrites all five fields together, and assigning null clears them,
 * so the panel never keeps values from an earlier licence.
 */
package li.netcat.proqr.acquire

import javafx.scene.layout.VBox
import li.netcat.catbase.ddmmyyyy
import li.netcat.catbase.toIbanWithSpaces
import li.netcat.proqr.shared.license.LicenseProperties
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.LabeledValueField
import li.netcat.proqr.widgets.asReaderPanel

class LicensePropertiesReaderPanel {

    val widget = VBox().asReaderPanel()

    private val billNumber = LabeledValueField(I18n.getString("wrd_bill"))
    private val iban = LabeledValueField(I18n.getString("wrd_valid_for"))
    private val licenseType = LabeledValueField(I18n.getString("wrd_license"))
    private val validity = LabeledValueField(I18n.getString("wrd_valid_from_to"))
    private val licenseText = LabeledValueField(I18n.getString("wrd_text"))

    /**
     * Shows the given properties; null empties the fields.
     */
    var licenseProperties: LicenseProperties? = null
        set(value) {
            field = value
            billNumber.value = value?.billNumber ?: ""
            // The IBAN is shown formatted by toIbanWithSpaces, under the label wrd_valid_for.
            iban.value = value?.iban?.toIbanWithSpaces() ?: ""
            licenseType.value = value?.licenseType ?: ""
            // Both dates go through ddmmyyyy and are joined with " - ". Null gives empty text
            // rather than a lone dash.
            validity.value = if (value != null) "${value.validFrom.ddmmyyyy} - ${value.validTo.ddmmyyyy}" else ""
            licenseText.value = value?.licenseText ?: ""
        }

    init {
        // The order of this call is the order of the fields from top to bottom.
        widget.children.addAll(billNumber.widget, iban.widget, licenseType.widget, validity.widget, licenseText.widget)
    }
}
