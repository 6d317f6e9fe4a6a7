/*
 * Second step of buying a license: applyArguments fills the licensee address from the creditor,
 * clears any earlier offer and sends the offer query to the service, whose result goes to
 * onOfferArrived. A result with an existing license forwards at once to LicenseCongratulation.
 * Otherwise showOffer keeps the offer, fills the offer panel and the captcha, and shows the order
 * form. The continue button stays disabled until an offer is held and both check boxes are ticked.
 * onContinueClicked validates every input and forwards the offer with a BuyLicenseQuery only when
 * no validator reported an error.
 */
package li.netcat.proqr.acquire

import java.io.ByteArrayInputStream
import javafx.scene.control.Button
import javafx.scene.image.Image
import javafx.scene.image.ImageView
import javafx.scene.layout.VBox
import li.netcat.catbase.trimAll
import li.netcat.proqr.address.SqrAddressDataPanel
import li.netcat.proqr.creditor.CreditorData
import li.netcat.proqr.net.HttpClientService
import li.netcat.proqr.shared.license.BuyLicenseQuery
import li.netcat.proqr.shared.license.GetLicenseOffer
import li.netcat.proqr.shared.license.LicenseOffer
import li.netcat.proqr.shared.license.LicenseOfferQuery
import li.netcat.proqr.shared.license.LicenseOfferResult
import li.netcat.proqr.shared.license.LicenseeAddress
import li.netcat.proqr.shared.license.loadFrom
import li.netcat.proqr.shared.validate.EmailValidator
import li.netcat.proqr.shared.validate.PhoneNumberValidator
import li.netcat.proqr.util.AbstractEditPanel
import li.netcat.proqr.util.HelpLink
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.CheckBoxWidget
import li.netcat.proqr.widgets.LabeledTextField
import li.netcat.proqr.widgets.ParagraphWidget
import li.netcat.proqr.widgets.TermsAndConditionsWidget
import li.netcat.proqr.widgets.asEditorContentWithTitle
import li.netcat.proqr.widgets.setExpose
import li.netcat.swissqrmodel.validate.SqrAddressValidator

/**
 * Second step: asks the service for the offer, then takes the billing address, the captcha answer
 * and the consents. An IBAN that already has a license goes straight to the last step.
 */
class L2BillingAddressEditPanel : AbstractEditPanel(I18n.getString("wrd_step_2_billing_address")) {

    /**
     * Null until an offer arrives, and again after each applyArguments; updateContinueButton and
     * onContinueClicked both test it.
     */
    private var offer: LicenseOffer? = null
    /**
     * Assigned in init, which must happen before the first showOffer call because
     * updateContinueButton reads it.
     */
    private val continueButton: Button

    private val explanation = ParagraphWidget("")
    private val offerPanel = LicenseOfferReaderPanel()
    private val orderContainer = VBox().asEditorContentWithTitle()
    private val address = SqrAddressDataPanel(SqrAddressDataPanel.AddressType.LICENSEE)
    private val email = LabeledTextField(I18n.getString("wrd_email_m"))
    private val phone = LabeledTextField(I18n.getString("wrd_phone_number_m"))
    private val captchaImage = ImageView()
    private val captchaResponse = LabeledTextField(I18n.getString("wrd_captcha_m"))
    private val notARobot = CheckBoxWidget(I18n.getString("wrd_i_am_not_a_robot"))
    private val terms = TermsAndConditionsWidget()
    private val acceptTerms = CheckBoxWidget(I18n.getString("wrd_i_accept_the_terms_and_conditions"))

    /**
     * Expects the creditor chosen in the first step and the offer query built from it.
     */
    override fun applyArguments(vararg args: Any?) {
        // Exactly two arguments, the creditor first and the query second; any other count or type
        // throws.
        if (args.size != 2)
            throw IllegalArgumentException()
        val creditor = args[0]
        val query = args[1]
        if (creditor !is CreditorData || query !is LicenseOfferQuery)
            throw IllegalArgumentException()
        // The address starts from the creditor's address, and errors from an earlier visit are
        // cleared.
        address.setSqrAddress(creditor.address)
        address.cancelValidationErrors()
        // The panel is reused when the user comes back, so the previous offer is dropped.
        showOffer(null, "")
        // The reply is handled by onOfferArrived.
        HttpClientService(GetLicenseOffer).invoke(query, ::onOfferArrived)
    }

    private fun onOfferArrived(result: LicenseOfferResult) {
        val existing = result.existing
        // An IBAN that already has a license skips the order form and passes that license on.
        if (existing != null) {
            forwardToTargetPanel(LicenseCongratulation, existing)
        } else {
            showOffer(result.offer, result.explanation)
        }
    }

    /**
     * A null offer hides the order form and leaves the panel and captcha as they were; the
     * explanation is replaced in every case.
     */
    private fun showOffer(offer: LicenseOffer?, explanationText: String) {
        this.offer = offer
        explanation.text = explanationText
        if (offer != null) {
            offerPanel.setLicenseOffer(offer)
            captchaImage.image = Image(ByteArrayInputStream(offer.captchaPngRequest))
            // A new offer brings a new captcha image, so an answer typed for the old one is
            // cleared.
            captchaResponse.textField.text = ""
        }
        setExpose(orderContainer, offer != null)
        updateContinueButton()
    }

    private fun updateContinueButton() {
        // For example, an offer with only notARobot ticked leaves the button disabled; ticking
        // acceptTerms too enables it.
        continueButton.isDisable = offer == null || !notARobot.checkBox.isSelected || !acceptTerms.checkBox.isSelected
    }

    private fun onContinueClicked() {
        // The disabled button normally prevents this, but without an offer there is nothing to
        // buy.
        val offer = offer ?: return
        // Each validator clears this through its error callback; all validators still run, so
        // every field shows its errors in one pass.
        var valid = true

        address.cancelValidationErrors()
        val sqrAddress = address.getSqrAddress()
        SqrAddressValidator().apply {
            isStreetMandatory = true
            // Street and debtor fields are required for a licensee, unlike for a plain payment
            // address.
            isDebtorMandatory = true
        }.validateDebtorAddress(sqrAddress) {
            valid = false
            address.addValidationError(it)
        }

        val licensee = LicenseeAddress()
        licensee.loadFrom(sqrAddress)
        licensee.email = email.textField.text.trim()
        EmailValidator().apply {
            errorReceiver = { valid = false; email.addValidationErrorText(it) }
        }.validate(licensee.email)
        licensee.phone = phone.textField.text.trimAll()
        PhoneNumberValidator().apply {
            errorReceiver = { valid = false; phone.addValidationErrorText(it) }
        }.validate(licensee.phone)
        // Only an empty answer is refused here; nothing in this method checks whether the answer
        // is correct.
        val captcha = captchaResponse.textField.text.trim()
        if (captcha.isEmpty()) {
            valid = false
            captchaResponse.addValidationErrorText(I18n.getString("wrd_entry_required"))
        }

        if (valid) {
            val query = BuyLicenseQuery().also {
                it.licenseId = offer.licenseProperties.licenseId
                it.licensee = licensee
                it.iAmNotARobot = notARobot.checkBox.isSelected
                // These are always true here, since the button is only enabled when both boxes are
                // ticked.
                it.iAcceptTheTermsAndConditions = acceptTerms.checkBox.isSelected
                it.captchaResponse = captcha
            }
            forwardToTargetPanel(LicenseCongratulation, offer, query)
        }
    }

    init {
        val contentContainer = VBox().asEditorContentWithTitle()
        contentContainer.children.add(explanation.widget)
        orderContainer.children.addAll(
            offerPanel.widget,
            address.widget,
            email.widget,
            phone.widget,
            captchaImage,
            captchaResponse.widget,
            notARobot.widget,
            terms.widget,
            acceptTerms.widget
        )
        editorPanel.addContent(contentContainer)
        editorPanel.addContent(orderContainer)

        editorPanel.buttons.addButton("wrd_close") { onCancelClicked() }
        editorPanel.buttons.addHelpButton(HelpLink.N_08_PURCHASE_LICENSE)
        editorPanel.buttons.addButton("wrd_previous") { backToTargetPanel(LicenseIbanChooser) }
        continueButton = editorPanel.buttons.addButton("wrd_continue") { onContinueClicked() }
        // Ticking or unticking either box recomputes the button state.
        notARobot.checkBox.selectedProperty().addListener { _, _, _ -> updateContinueButton() }
        acceptTerms.checkBox.selectedProperty().addListener { _, _, _ -> updateContinueButton() }
        // Nothing can be ordered until an offer has arrived.
        showOffer(null, "")
    }
}
