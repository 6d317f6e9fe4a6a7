/*
 * Edits the email-delivery part of an automation setting. A delivery checkbox's panel holds the
 * recipient, the sender, an optional BCC address and a folder for sent packages. The fields are
 * bound to AutoSettings through connector, so loading fills them from the record and edits flow
 * back. A hint is exposed while delivery is off and is refreshed on load and by the delivery
 * checkbox's callback. Validation checks the address templates only when delivery is on.
 */
package li.netcat.proqr.auto.editor

import javafx.scene.layout.VBox
import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.util.EnvironmentUtils
import li.netcat.proqr.util.HelpLink
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.CheckBoxWithPanel
import li.netcat.proqr.widgets.HintWidget
import li.netcat.proqr.widgets.LabeledDirSelectorWidget
import li.netcat.proqr.widgets.LabeledTextField
import li.netcat.proqr.widgets.asPrompt
import li.netcat.proqr.widgets.setExpose

class Auto10Delivery : AbstractAutoSettingsEditWidget() {

    private val deliverCheck = CheckBoxWithPanel(I18n.getString("wrd_deliver_bill_by_email"))
    private val mainVbox = VBox(6.0)
    private val recipient = LabeledTextField(I18n.getString("wrd_recipient_email"),
            I18n.getString("wrd_recipient_email_explain"))
    private val sender = LabeledTextField(I18n.getString("wrd_sender_email"),
            I18n.getString("wrd_sender_email_explain"))
    private val bccCheck = CheckBoxWithPanel(I18n.getString("wrd_add_bcc"))
    private val bcc = LabeledTextField(I18n.getString("wrd_bcc_email"),
            I18n.getString("wrd_bcc_email_explain"))
    private val storeLocation = LabeledDirSelectorWidget(I18n.getString("wrd_store_sent_package_in"),
            I18n.getString("wrd_store_sent_package_in_explain"))

    private val hint = HintWidget(I18n.getString("sen_delivery_hint"))

    /**
     * Hides the hint once delivery is enabled and exposes it while delivery is disabled; source is
     * not read.
     */
    private fun updateHintVisibility(source: Any, record: AutoSettings) {
        hint.widget.setExpose(!record.isDoDelivery)
    }

    init {
        setAvailableNarrow()
        deliverCheck.noIndent()
        bccCheck.noIndent()

        storeLocation.textField.setPromptText(EnvironmentUtils.qrBillsPromptDir.asPrompt())
        storeLocation.validationDisabler = TemplateValidationDisabler.disabler

        recipient.textField.setPromptText(I18n.getString("wrd_recipient_template").asPrompt())
        sender.textField.setPromptText(I18n.getString("wrd_sample_email_sender").asPrompt())
        bcc.textField.setPromptText(I18n.getString("wrd_sample_email_bcc").asPrompt())

        // The nesting builds the tree: the BCC field sits inside its checkbox panel, the address
        // fields and folder sit in mainVbox, and mainVbox sits inside the delivery panel.
        bccCheck.addChild(bcc.widget)
        mainVbox.children.addAll(recipient.widget, sender.widget, bccCheck.widget, storeLocation.widget)
        deliverCheck.addChild(mainVbox)

        fieldsVbox.children.addAll(deliverCheck.widget, hint.widget)

        // Only the delivery checkbox is wired with a notify callback, so that checkbox is the one
        // that drives updateHintVisibility.
        connector.connectCheckAndNotify(deliverCheck.checkBox, AutoSettings::isDoDelivery, this::updateHintVisibility)
        connector.connectText(recipient.textField, AutoSettings::deliveryRecipient)
        connector.connectText(sender.textField, AutoSettings::deliverySender)
        connector.connectCheck(bccCheck.checkBox, AutoSettings::isBccDelivery)
        connector.connectText(bcc.textField, AutoSettings::deliveryBcc)
        connector.connectText(storeLocation.textField, AutoSettings::deliveryStore)
    }

    override val partName: String get() = I18n.getString("wrd_delivery_by_email")

    override fun isApplicable(isWizard: Boolean, record: AutoSettings) = record.isDeliverable

    override fun onLoad(source: Any, record: AutoSettings) {
        // Super loads the field values first; the hint is then set from the loaded record.
        super.onLoad(source, record)
        updateHintVisibility(source, record)
    }

    /**
     * With delivery off, && skips every check and returns false. map runs before any, so all three
     * fields are checked and each gets its own error text instead of stopping at the first. With
     * BCC off, the stored BCC value is not checked.
     */
    override fun hasErrors(record: AutoSettings) = record.isDoDelivery && listOf(
        recipient to record.deliveryRecipient,
        sender to record.deliverySender,
        bcc to if (record.isBccDelivery) record.deliveryBcc else ""
    ).map { (field, template) -> available.hasTemplateErrors(record, template, field::addValidationErrorText) }.any { it }

    override val helpLink: HelpLink?
        get() = HelpLink.N_19_DELIVERY
}
