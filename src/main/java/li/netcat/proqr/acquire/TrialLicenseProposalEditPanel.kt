/*
 * Tells the user that a license is needed and offers a free trial or a commercial license.
 * applyArguments takes a message argument and the SqrPaymentData. It formats the explanation and
 * stores the payment data. The trial button builds a TrialLicenseQuery from the creditor's address
 * and IBAN and forwards it to TrialLicenseInstallation. The purchase button forwards only the
 * creditor IBAN to LicenseIbanChooser. Both handlers do nothing until applyArguments has stored
 * payment data.
 */
package li.netcat.proqr.acquire

import java.text.MessageFormat

import javafx.geometry.Insets
import javafx.scene.layout.VBox

import li.netcat.proqr.shared.license.TrialLicenseQuery
import li.netcat.proqr.util.AbstractEditPanel
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.ParagraphWidget
import li.netcat.proqr.widgets.VerticalButtonBox
import li.netcat.proqr.widgets.asEditorContentWithTitle
import li.netcat.swissqrmodel.SqrPaymentData

class TrialLicenseProposalEditPanel : AbstractEditPanel(I18n.getString("wrd_license_required")) {

    private val explanation = ParagraphWidget("")

    /**
     * Stays null until applyArguments runs, and both button handlers skip their action while it is
     * null.
     */
    private var paymentData: SqrPaymentData? = null

    private fun onInstallTestLicenseClicked() {
        paymentData?.let { paymentData ->
            val arguments = TrialLicenseQuery()
                    .apply {
                        // The company is the creditor address converted by toAddressString3, and
                        // the iban is the creditor IBAN.
                        company = paymentData.creditorAddress.toAddressString3()
                        iban = paymentData.creditorIban
                    }
            forwardToTargetPanel(TrialLicenseInstallation, arguments)
        }
    }

    private fun onPurchaseCommercialLicenseClicked() {
        paymentData?.let { paymentData -> forwardToTargetPanel(LicenseIbanChooser, paymentData.creditorIban) }
    }

    override fun applyArguments(vararg args: Any?) {
        // The arguments must be exactly a String followed by an SqrPaymentData. Any other count,
        // order or type throws before either field changes.
        if (args.size != 2)
            throw IllegalArgumentException()
        val arg1 = args[0]
        val arg2 = args[1]
        if (arg1 !is String)
            throw IllegalArgumentException()
        if (arg2 !is SqrPaymentData)
            throw IllegalArgumentException()
        // MessageFormat puts arg1 into the {0} placeholder of the localized pattern.
        explanation.text = MessageFormat.format(I18n.getString("sen_explain_test_license"), arg1)
        paymentData = arg2
    }

    init {
        val testLicenseButton = VerticalButtonBox()
        testLicenseButton.addButton("wrd_use_free_test_license", this::onInstallTestLicenseClicked)

        val explainCommercialLicenseParagraph = ParagraphWidget(I18n.getString("sen_explain_commercial_license"))

        val commercialLicenseButton = VerticalButtonBox()
        commercialLicenseButton.addButton("wrd_purchase_commercial_license",
                this::onPurchaseCommercialLicenseClicked)

        val content = VBox().asEditorContentWithTitle()
        // A top margin of 20 sets the commercial-license section apart from the trial button above
        // it.
        VBox.setMargin(explainCommercialLicenseParagraph.widget, Insets(20.0, 0.0, 0.0, 0.0))
        content.children.addAll(explanation.widget,
                testLicenseButton.widget,
                explainCommercialLicenseParagraph.widget,
                commercialLicenseButton.widget)
        editorPanel.addContent(content)

        // Close uses the inherited cancel handler.
        editorPanel.buttons.addButton("wrd_close", this::onCancelClicked)
    }

}
