/*
 * The first step of buying a license shows explanatory paragraphs and a creditor combo box. It
 * keeps Continue disabled until a creditor is selected, using a listener on the combo's value. An
 * optional IBAN string passed as an argument preselects a creditor. Continue builds a
 * LicenseOfferQuery from the selected creditor's IBAN and address, then forwards both to the
 * LicenseBillingAddress step.
 */
package li.netcat.proqr.acquire

import javafx.beans.value.ChangeListener
import javafx.geometry.Insets
import javafx.scene.control.Button
import javafx.scene.layout.VBox
import li.netcat.proqr.creditor.CreditorComboBox
import li.netcat.proqr.creditor.CreditorData
import li.netcat.proqr.shared.license.LicenseOfferQuery
import li.netcat.proqr.util.AbstractEditPanel
import li.netcat.proqr.util.HelpLink
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.ParagraphWidget
import li.netcat.proqr.widgets.asEditorContentWithTitle

class L1IbanChooserEditPanel : AbstractEditPanel(I18n.getString("wrd_step_1_select_iban")) {
    private val continueButton: Button
    private val creditorCombo = CreditorComboBox(I18n.getString("wrd_valid_for"))
    /**
     * Acts only on exactly one String argument; any other count or type is silently ignored.
     */
    override fun applyArguments(vararg args: Any?) {
        if (args.size == 1) {
            val any = args[0]
            if (any is String) {
                creditorCombo.selectIban(any)
            }
        }
    }
    private fun updateSelection() {
        val selectedCreditor = creditorCombo.selectedCreditor
        continueButton.isDisable = selectedCreditor == null
    }
    init {
        val contentContainer = VBox().asEditorContentWithTitle()
        val paragraph1 = ParagraphWidget(I18n.getString("sen_license_paragraph_1"))
        val paragraph2 = ParagraphWidget(I18n.getString("sen_license_paragraph_2"))
        val paragraph3 = ParagraphWidget(I18n.getString("sen_license_paragraph_3"))
        val paragraph4 = ParagraphWidget(I18n.getString("sen_license_paragraph_4"))
        // The extra top margin separates the last paragraph from the combo box above it.
        VBox.setMargin(paragraph4.widget, Insets(7.0, 0.0, 0.0, 0.0))
        contentContainer.children.addAll(
            paragraph1.widget,
            paragraph2.widget,
            paragraph3.widget,
            creditorCombo.widget,
            paragraph4.widget
        )
        editorPanel.addContent(contentContainer)
        editorPanel.buttons.addButton("wrd_close") { onCancelClicked() }
        editorPanel.buttons.addHelpButton(HelpLink.N_08_PURCHASE_LICENSE)
        // The val is assigned here in init, so it must exist before the listener and
        // updateSelection below can touch it.
        continueButton = editorPanel.buttons.addButton("wrd_continue") { onContinueClicked() }
        // The combo is filled before the listener is attached, so the explicit updateSelection
        // call is what sets the button's initial enabled state.
        creditorCombo.updateChoice()
        creditorCombo.comboBox.valueProperty().addListener(ChangeListener<CreditorData?> { _, _, _ -> updateSelection() })
        updateSelection()

    }

    private fun onContinueClicked() {
        val selectedCreditor = creditorCombo.selectedCreditor
        // The disabled button should prevent this, but the null check keeps a missing selection
        // from forwarding anything.
        if (selectedCreditor != null) {
            // Forward to next editor step
            val licenseOfferQuery = LicenseOfferQuery().also {
                it.iban = selectedCreditor.iban
                it.company = selectedCreditor.address.toAddressString3()
            }
            forwardToTargetPanel(LicenseBillingAddress, selectedCreditor, licenseOfferQuery)

        }

    }
}
