package li.netcat.proqr.pslip

import java.io.File

import javafx.event.EventHandler
import javafx.geometry.Pos
import javafx.scene.control.Button
import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox
import javafx.stage.FileChooser

import li.netcat.catbase.formatMsg
import li.netcat.proqr.acquire.LicenseManager
import li.netcat.proqr.app.ProQrInstance
import li.netcat.proqr.auto.process.apply.DeliveryDataApplier
import li.netcat.proqr.deliver.DeliverDialog
import li.netcat.proqr.reference.ReferenceNumberManager
import li.netcat.proqr.rendering.PslipPdfRenderer
import li.netcat.proqr.rendering.PslipPngRenderer
import li.netcat.proqr.rendering.UserSettingsDeliveryOutputFileHelper
import li.netcat.proqr.settings.UserSettings
import li.netcat.proqr.settings.UserSettingsStore
import li.netcat.proqr.shared.deliver.DeliveryTable
import li.netcat.proqr.shared.deliver.DeliveryTarget
import li.netcat.proqr.util.EnvironmentUtils
import li.netcat.proqr.util.HelpLink
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.LocalFileOpener
import li.netcat.proqr.util.ResetHandler
import li.netcat.proqr.util.SqrErrorFormatter
import li.netcat.proqr.widgets.EditorPanel
import li.netcat.proqr.widgets.ImageButtonWidget
import li.netcat.proqr.widgets.ImageCache
import li.netcat.proqr.widgets.PdfFilter
import li.netcat.proqr.widgets.asEditorContentWithTitle
import li.netcat.proqr.widgets.asTextButton
import li.netcat.proqr.widgets.setBubbleText
import li.netcat.swissqr.PaymentPartLayoutParameter
import li.netcat.swissqrmodel.SqrPaymentData
import li.netcat.swissqrmodel.SqrValidationArea
import li.netcat.swissqrmodel.SqrValidationResult
import li.netcat.swissqrmodel.SqrValidator

/**
 * The screen for a single QR bill: the bill is entered in the data panel and created as PDF and/or
 * PNG, as the settings of the chosen account say.
 */
class PslipEditPanel(private val onEditCreditorRequest: (String) -> Unit) {

    private val editorPanel = EditorPanel(I18n.getString("wrd_create_new_qr_bill"))
    val widget: VBox = editorPanel.widget

    private val dataPanel = PslipDataPanel()
    private val editButton = ImageButtonWidget(ImageCache.editImage, false)
    private val createButton: Button

    /**
     * The account whose prefills and automatic reference the form holds; the data panel fills it
     * for the first choice.
     */
    private var filledForCreditorId: String? = dataPanel.creditorChoice.selectedCreditorId

    init {
        val content = VBox().asEditorContentWithTitle()
        content.children.add(dataPanel.widget)

        // The edit button takes the creditor choice's place in the data panel and puts the choice
        // at its left.
        val creditorWidget = dataPanel.creditorChoice.widget
        val rows = dataPanel.widget.children
        val creditorIndex = rows.indexOf(creditorWidget)
        val creditorRow = HBox(4.0)
        creditorRow.alignment = Pos.BOTTOM_LEFT
        HBox.setHgrow(creditorWidget, Priority.ALWAYS)
        creditorRow.children.addAll(creditorWidget, editButton.widget)
        rows.add(creditorIndex, creditorRow)
        editButton.button.setBubbleText(I18n.getString("wrd_edit_account"))
        editButton.button.onAction = EventHandler { onEditClicked() }

        editorPanel.buttons.addHelpButton(HelpLink.N_03_GENERAL_USAGE)
        val resetButton = Button(I18n.getString("wrd_reset")).asTextButton()
        resetButton.onAction = ResetHandler(dataPanel)
        editorPanel.buttons.children.add(resetButton)
        createButton = editorPanel.buttons.addButton("wrd_create_qr_bill", this::onCreateClicked)

        editorPanel.addContent(content)

        // The settings, the prefilled values and the automatic reference belong to the account.
        dataPanel.creditorChoice.comboBox.valueProperty().addListener { _, _, _ ->
            updateSettingsAndChoiceDependentItems()
            resetOnAccountChange()
        }
        updateSettingsAndChoiceDependentItems()
    }

    /**
     * The form is refilled only when another account is chosen. Editing the chosen account, or the
     * empty choice while the list is replaced, keeps the entries.
     */
    private fun resetOnAccountChange() {
        val creditorId = dataPanel.creditorChoice.selectedCreditorId
        if (creditorId != null && creditorId != filledForCreditorId) {
            filledForCreditorId = creditorId
            dataPanel.reset()
        }
    }

    fun updateList() {
        dataPanel.updateList()
        updateSettingsAndChoiceDependentItems()
    }

    fun updateSettingsAndChoiceDependentItems() {
        val settings = currentSettings()
        dataPanel.setDebtorVisible(settings.isEnterPayer)
        // Only a PDF can be sent by e-mail.
        dataPanel.setEmailReceiverVisible(settings.isCreatePdf && settings.isSendByMail)
        createButton.isDisable = !settings.isCreatePdf && !settings.isCreatePng
    }

    private fun currentSettings(): UserSettings =
        UserSettingsStore.getCurrentUserSettings(dataPanel.creditorChoice.selectedCreditorId)

    private fun onEditClicked() {
        dataPanel.creditorChoice.selectedCreditorId?.let(onEditCreditorRequest)
    }

    private fun onCreateClicked() {
        dataPanel.cancelValidationErrors()
        dataPanel.creditorChoice.cancelValidationErrorText()
        dataPanel.emailReceiver.cancelValidationErrorText()

        // Reading the data checks the e-mail receiver and marks an invalid address.
        val data = dataPanel.pslipData
        if (dataPanel.emailReceiver.errorManager.hasErrors) {
            return
        }

        val settings = currentSettings()
        val paymentData = SqrPaymentData()
        data.storeTo(paymentData)
        paymentData.trim()

        val validator = SqrValidator()
        validator.isAmountMandatory = settings.isAmountMandatory
        validator.isAdditionalInfoMandatory = settings.isPurposeMandatory
        val result = validator.validate(paymentData)
        if (result.hasErrors) {
            dataPanel.applyValidationResult(result)
            showCreditorErrors(result)
            return
        }

        // The settings keep only where on the invoice the bill goes; the invoice is picked now.
        var billSourcePdf: File? = null
        if (settings.isCreatePdf && settings.isPrintOnExisting) {
            billSourcePdf = chooseBillSourcePdf() ?: return
        }

        try {
            createBill(data, paymentData, settings, billSourcePdf)
        } catch (e: Exception) {
            ProQrInstance.onException(I18n.getString("wrd_unexpected_error"), e)
        }
    }

    /**
     * The data panel shows no creditor errors, so they are shown at the creditor choice, next to
     * the edit button.
     */
    private fun showCreditorErrors(result: SqrValidationResult) {
        val errorFormatter = SqrErrorFormatter()
        val creditorErrors = result.errorList.filter { it.area == SqrValidationArea.CREDITOR }
        if (creditorErrors.isNotEmpty()) {
            dataPanel.creditorChoice.addValidationErrorText(creditorErrors.joinToString("\n") { errorFormatter.formatError(it) })
        }
    }

    private fun chooseBillSourcePdf(): File? {
        val chooser = FileChooser()
        chooser.title = I18n.getString("wrd_print_existing_check")
        chooser.extensionFilters.add(FileChooser.ExtensionFilter(PdfFilter.typeName, PdfFilter.starredFileExtensions))
        return chooser.showOpenDialog(widget.scene.window)
    }

    private fun createBill(data: PslipData, paymentData: SqrPaymentData, settings: UserSettings, billSourcePdf: File?) {
        // Hiding the creation note needs a licence, as it does for table processing.
        if (!settings.isDrawCreationNote) {
            LicenseManager.checkLicense(I18n.getString("wrd_the_hiding_of_creation_note"), paymentData)
        }
        val layout = PaymentPartLayoutParameter()
        layout.renderScissors = settings.isDrawScissors
        layout.renderDashedLines = settings.isDrawDashedLine
        layout.adText = if (settings.isDrawCreationNote) I18n.getString("wrd_creation_note").formatMsg(EnvironmentUtils.appName) else ""

        var pdf: File? = null
        if (settings.isCreatePdf) {
            val pdfRenderer = PslipPdfRenderer(settings)
            pdfRenderer.billSourcePdf = billSourcePdf
            pdf = pdfRenderer.createPdf(paymentData, layout)
        }
        var png: File? = null
        val pngRenderer = PslipPngRenderer(settings)
        if (settings.isCreatePng) {
            png = pngRenderer.createPng(paymentData, layout)
        }

        // The bill exists: its automatic reference is used up, and the form is ready for the next
        // bill.
        if (settings.isAutoReference && paymentData.referenceType == SqrPaymentData.REF_TYPE_QRR && paymentData.reference.isNotEmpty()) {
            ReferenceNumberManager.markAsUsed(data.creditor.iban, paymentData.reference)
        }
        dataPanel.reset()

        if (pdf != null) {
            if (settings.isSendByMail && data.emailReceiver.isNotEmpty()) {
                deliver(pdf, data, paymentData, settings)
            }
            if (settings.isOpenPdf) {
                LocalFileOpener.openFile(pdf)
            }
        }
        if (png != null) {
            if (settings.isCopyPng) {
                pngRenderer.prepareClipBoard()
                pngRenderer.copyToClipBoard()
            }
            if (settings.isOpenPng) {
                LocalFileOpener.openFile(png)
            }
        }
    }

    private fun deliver(pdf: File, data: PslipData, paymentData: SqrPaymentData, settings: UserSettings) {
        val target = DeliveryTarget()
        target.receiver = data.emailReceiver
        target.sender = settings.senderEmail
        target.bcc = if (settings.isSendBcc) settings.bcc else ""
        DeliveryDataApplier.applyPaymentData(target, paymentData)

        val table = DeliveryTable()
        table.deliveryTargets.add(target)
        val zip = table.createZipFile(listOf(pdf), UserSettingsDeliveryOutputFileHelper(settings).getPreparedDeliveryZipOutput())
        DeliverDialog(zip).show()
    }
}
