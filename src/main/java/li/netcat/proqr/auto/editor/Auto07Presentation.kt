/*
 * Builds the presentation page of the auto-settings editor, which reports itself applicable only
 * when the record's autoType is "table". The init block filters file selectors to PDF, nests
 * detail widgets inside checkbox panels and adds every top-level widget to fieldsVbox. It then
 * binds each control to an AutoSettings property, either through the inherited connector or
 * through one of four ToggleToRecordConnector instances that map radio buttons to string values.
 * onLoad forwards the record to the base class and to those four connectors, then shows or hides
 * controls from flags on the record. updateUpperPartVisibility and updatePageTemplateVisibility
 * are also registered as change callbacks, so part of that visibility logic runs again when the
 * background checkbox or the page-number mode changes.
 */
package li.netcat.proqr.auto.editor

import li.netcat.catdoc.HorizontalAnchor
import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.fonts.FontRecord
import li.netcat.proqr.util.HelpLink
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.bind.ToggleToRecordConnector
import li.netcat.proqr.widgets.AdjustmentWidget
import li.netcat.proqr.widgets.BasicParagraphLayoutWidget
import li.netcat.proqr.widgets.CheckBoxWidget
import li.netcat.proqr.widgets.CheckBoxWithPanel
import li.netcat.proqr.widgets.LabeledFileSelectorWidget
import li.netcat.proqr.widgets.LabeledRadioButtonsGroup
import li.netcat.proqr.widgets.LabeledTextField
import li.netcat.proqr.widgets.PdfFilter
import li.netcat.proqr.widgets.asPrompt
import li.netcat.proqr.widgets.setBubbleText
import li.netcat.proqr.widgets.setExpose

class Auto07Presentation : AbstractAutoSettingsEditWidget() {

    // External template
    private val existingMultiDocumentSelector = LabeledFileSelectorWidget(
        I18n.getString("wrd_document_template"),
        I18n.getString("sen_document_template_explain_multi")
    )

    /**
     * Counterpart of the multi-document selector, bound to existingSingleFile rather than
     * existingFiles; onLoad exposes at most one of the two, depending on
     * isPrintOnExistingSingleDoc and isPrintOnExistingMultiDoc.
     */
    private val existingSingleDocumentSelector = LabeledFileSelectorWidget(
        I18n.getString("wrd_document_template"),
        I18n.getString("sen_document_template_explain_single")
    )

    // Page number field
    private val pageNumberField = LabeledTextField(I18n.getString("wrd_page_number"))

    // Page dispatching controls
    private val pageNumberMode = LabeledRadioButtonsGroup(I18n.getString("wrd_placement_of_slip"))
    /**
     * Both radios belong to pageNumberMode and are bound in init through pageNumberModeConnector,
     * with the values "standard" and "custom".
     */
    private val standardPageRadio = pageNumberMode.addRadioButton(I18n.getString("wrd_standard_placement"))
    private val customPageRadio = pageNumberMode.addRadioButton(I18n.getString("wrd_table_driven_page_number"))
    /**
     * Exposed only while record.isCustomPageDispatching holds, both on load and again after each
     * change of the page-number mode radios.
     */
    private val pageNumberTemplate = LabeledTextField(I18n.getString("wrd_place_on_page"))

    // Background file
    private val defineBackground = CheckBoxWithPanel(
        I18n.getString("wrd_define_background_check"),
        I18n.getString("wrd_define_background_explain")
    )

    /**
     * Nested inside the defineBackground panel in init, so it appears under that checkbox, and
     * bound to customBackgroundFile.
     */
    private val backgroundSelector = LabeledFileSelectorWidget(
        I18n.getString("wrd_background_file")
    )

    /**
     * Exposed only when the record's docCreation equals "allCompact"; otherwise it stays hidden
     * even though it is always bound to isDrawName.
     */
    private val drawName = CheckBoxWidget(
        I18n.getString("wrd_print_name_top_left"),
        I18n.getString("sen_print_name_top_left_explain")
    )

    // Payer address
    private val drawPayerAddress = CheckBoxWithPanel(
        I18n.getString("wrd_place_payer_address"),
        I18n.getString("wrd_place_payer_address_explain")
    )

    /**
     * Supplies the position, width, font, style, colour and alignment controls that init binds to
     * the payerAddress* and payerFont* properties.
     */
    private val addressPosition = BasicParagraphLayoutWidget()

    // Payment information
    private val drawPaymentInformation = CheckBoxWithPanel(
        I18n.getString("wrd_draw_payment_information_check"),
        I18n.getString("wrd_draw_payment_information_explain")
    )

    /**
     * Its height control is hidden in init, and only the horizontal and vertical fields are bound,
     * to customPaymentInfoHorizontal and customPaymentInfoVertical.
     */
    private val drawPaymentAdjustmentWidget = AdjustmentWidget()

    // Logo position / size
    private val configureLogo = CheckBoxWithPanel(
        I18n.getString("wrd_configure_logo"),
        I18n.getString("wrd_configure_logo_explain")
    )

    private val logoConfigurationPanel = CompactLogoConfigurationPanel()

    // Folding aid
    private val drawFoldingAid = CheckBoxWidget(
        I18n.getString("wrd_draw_folding_aid_check"),
        I18n.getString("wrd_draw_folding_aid_explain")
    )

    // Show customer info
    private val showCustomerInfo = CheckBoxWidget(
        I18n.getString("wrd_show_customer_info_check"),
        I18n.getString("wrd_show_customer_info_explain")
    )

    // Creation note
    private val drawCreationNote = CheckBoxWidget(
        I18n.getString("wrd_draw_creation_note_check"),
        I18n.getString("wrd_draw_creation_note_explain")
    )

    // Scissors
    private val drawScissors = CheckBoxWidget(
        I18n.getString("wrd_draw_scissors_check"),
        I18n.getString("wrd_draw_scissors_explain")
    )

    // Dashed line
    private val drawDashedLine = CheckBoxWidget(
        I18n.getString("wrd_draw_dashed_line_check"),
        I18n.getString("wrd_draw_dashed_line_explain")
    )

    /**
     * Each connector is tied to one string property of AutoSettings, and its radios register the
     * value to store; onLoad must forward every record to each of them.
     */
    private val logoModeConnector = ToggleToRecordConnector(AutoSettings::customLogoMode)
    private val pageNumberModeConnector = ToggleToRecordConnector(AutoSettings::pageNumberMode)
    private val payerAddressAlignmentConnector = ToggleToRecordConnector(AutoSettings::payerAddressAlignment)
    private val fontTypeConnector = ToggleToRecordConnector(AutoSettings::payerFontType)

    /**
     * Fixed help entry for this page, whatever record is loaded.
     */
    override val helpLink: HelpLink?
        get() = HelpLink.N_13_PLACEMENT_OF_ADDRESS

    override val partName: String get() = I18n.getString("wrd_presentation")

    /**
     * Shared by onLoad and by the background checkbox's notify callback, so every upper-part
     * option is re-exposed from the record's current flags; source is ignored.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun updateUpperPartVisibility(source: Any, record: AutoSettings) {
        with(record) {
            drawPayerAddress.widget.setExpose(isVariousInfosPossible)
            drawPaymentInformation.widget.setExpose(isPaymentInstructionsPossible)
            configureLogo.widget.setExpose(isCustomLogoPossible)
            // The folding aid and the customer-info option share the isUpperPartBlank condition,
            // so they are always shown or hidden together.
            drawFoldingAid.widget.setExpose(isUpperPartBlank)
            showCustomerInfo.widget.setExpose(isUpperPartBlank)
            defineBackground.widget.setExpose(isCustomBackgroundPossible)
        }
    }

    /**
     * super.onLoad runs first, so the base class handles the record before the visibility helpers
     * and radio connectors read it.
     */
    override fun onLoad(source: Any, record: AutoSettings) {
        super.onLoad(source, record)
        updateUpperPartVisibility(source, record)
        logoModeConnector.onLoad(source, record)
        pageNumberModeConnector.onLoad(source, record)
        payerAddressAlignmentConnector.onLoad(source, record)
        fontTypeConnector.onLoad(source, record)
        existingMultiDocumentSelector.widget.setExpose(record.isPrintOnExistingMultiDoc)
        existingSingleDocumentSelector.widget.setExpose(record.isPrintOnExistingSingleDoc)
        pageNumberField.widget.setExpose(record.isPageSelectable)
        // A direct string comparison: any docCreation value other than "allCompact", including a
        // different letter case, hides the name option.
        drawName.widget.setExpose(record.docCreation == "allCompact")
        pageNumberMode.widget.setExpose(record.isPageDispatching)
        // Last step, using the same helper that the page-number mode connector calls on change, so
        // load and user edits give the same result.
        updatePageTemplateVisibility(source, record)
    }

    /**
     * isWizard is ignored; only the record's autoType decides, and only the exact value "table"
     * matches.
     */
    override fun isApplicable(isWizard: Boolean, record: AutoSettings)
            = (record.autoType == "table")

    /**
     * source is unused. The signature matches the onChange callback on the
     * page-number mode connector.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun updatePageTemplateVisibility(source: Any, record: AutoSettings) {
        // Reads the derived flag isCustomPageDispatching rather than the pageNumberMode string, so
        // the rule that maps the mode to visibility belongs to AutoSettings.
        pageNumberTemplate.widget.setExpose(record.isCustomPageDispatching)
    }


    /**
     * The order here is layout first, then bindings; the order of fieldsVbox.children is the
     * on-screen order of the fields.
     */
    init {
        setAvailableNarrow()
        backgroundSelector.fileFilter = PdfFilter
        // Each selector is given the shared template disabler.
        backgroundSelector.validationDisabler = TemplateValidationDisabler.disabler
        // Both template selectors get the same PDF filter and shared disabler as the background
        // selector.
        existingMultiDocumentSelector.fileFilter = PdfFilter
        existingMultiDocumentSelector.validationDisabler = TemplateValidationDisabler.disabler
        existingSingleDocumentSelector.fileFilter = PdfFilter
        existingSingleDocumentSelector.validationDisabler = TemplateValidationDisabler.disabler
        backgroundSelector.title = I18n.getString("wrd_select_background")
        // Only the background selector gets a dialog title and prompt example; the template
        // selectors keep their constructor texts.
        backgroundSelector.setPromptExample(I18n.getString("wrd_my_background_pdf"))


        pageNumberField.textField.promptText = I18n.getString("wrd_page_number_prompt")
        // Hiding the height leaves only horizontal and vertical adjustment, which matches the two
        // bindings for payment info.
        drawPaymentAdjustmentWidget.hideHeight()

        standardPageRadio.setBubbleText(
            I18n.getString("wrd_standard_placement_explain")
        )

        customPageRadio.setBubbleText(
            I18n.getString("wrd_table_driven_page_number_explain")
        )

        // The template prompt is passed through asPrompt, unlike the page-number prompt, which is
        // set as a raw string.
        pageNumberTemplate.textField.promptText = I18n.getString("wrd_page_template").asPrompt()

        // addChild puts each detail widget inside its checkbox panel, so only the panel widgets
        // themselves go into fieldsVbox.
        drawPaymentInformation.addChild(drawPaymentAdjustmentWidget.widget)
        drawPayerAddress.addChild(addressPosition.widget)
        configureLogo.addChild(logoConfigurationPanel.widget)
        defineBackground.addChild(backgroundSelector.widget)

        // Detail widgets such as backgroundSelector or addressPosition are not listed here; they
        // appear only through their parent panels.
        fieldsVbox.children.addAll(
            existingMultiDocumentSelector.widget,
            existingSingleDocumentSelector.widget,
            pageNumberField.widget,
            pageNumberMode.widget,
            pageNumberTemplate.widget,
            defineBackground.widget,
            drawName.widget,
            drawPayerAddress.widget,
            drawPaymentInformation.widget,
            configureLogo.widget,
            drawFoldingAid.widget,
            showCustomerInfo.widget,
            drawCreationNote.widget,
            drawScissors.widget,
            drawDashedLine.widget
        )

        // Registered before the radios are connected, so the template field's visibility follows
        // every later mode change.
        pageNumberModeConnector.onChange = this::updatePageTemplateVisibility

        connector.connectText(existingMultiDocumentSelector.textField, AutoSettings::existingFiles)
        connector.connectText(existingSingleDocumentSelector.textField, AutoSettings::existingSingleFile)
        connector.connectText(pageNumberField.textField, AutoSettings::pageNumber)
        pageNumberModeConnector.connectRadio(standardPageRadio, "standard")
        pageNumberModeConnector.connectRadio(customPageRadio, "custom")
        connector.connectText(pageNumberTemplate.textField, AutoSettings::pageNumberTemplate)

        // Unlike the other checkboxes, this one also notifies updateUpperPartVisibility, so the
        // upper-part options are re-exposed after the background flag changes.
        connector.connectCheckAndNotify(defineBackground.checkBox, AutoSettings::isCustomBackground,
                this::updateUpperPartVisibility)
        connector.connectText(backgroundSelector.textField, AutoSettings::customBackgroundFile)

        connector.connectCheck(drawPayerAddress.checkBox, AutoSettings::isDrawPayerAddress)
        connector.connectText(addressPosition.horizontalAdjustment.textField, AutoSettings::payerAddressHorizontal)
        connector.connectText(addressPosition.verticalAdjustment.textField, AutoSettings::payerAddressVertical)
        connector.connectText(addressPosition.widthAdjustment.textField, AutoSettings::payerAddressWidth)
        // Font type is stored as "standard" or "custom" in payerFontType through
        // fontTypeConnector, separate from the font name picked in the combo box.
        fontTypeConnector.connectRadio(addressPosition.standardFontRadio.radioButton, "standard")
        fontTypeConnector.connectRadio(addressPosition.customFontRadio.radioButton, "custom")
        connector.connectCheck(addressPosition.isBold, AutoSettings::isPayerAddressBold)
        connector.connectCheck(addressPosition.isItalic, AutoSettings::isPayerAddressItalic)
        // The lambda turns the chosen FontRecord into the string in its fontName property; that
        // string is what payerFontName holds.
        connector.connectCombo(addressPosition.fontComboBox, AutoSettings::payerFontName,
                { font: FontRecord -> font.fontName.value })
        connector.connectText(addressPosition.fontSize.textField, AutoSettings::payerAddressFontSize)
        connector.connectText(addressPosition.lineSpacing.textField, AutoSettings::payerAddressLineSpace)
        connector.connectText(addressPosition.fontColor.textField, AutoSettings::payerAddressFontColor)
        // Alignment is stored as HorizontalAnchor's text for LEFT, CENTER or RIGHT, so the record
        // holds the anchor text, not a radio label.
        payerAddressAlignmentConnector.connectRadio(addressPosition.leftRadio, HorizontalAnchor.LEFT.text)
        payerAddressAlignmentConnector.connectRadio(addressPosition.centerRadio, HorizontalAnchor.CENTER.text)
        payerAddressAlignmentConnector.connectRadio(addressPosition.rightRadio, HorizontalAnchor.RIGHT.text)

        connector.connectCheck(drawPaymentInformation.checkBox, AutoSettings::isDrawPaymentInfo)
        connector.connectText(drawPaymentAdjustmentWidget.horizontalAdjustment.textField, AutoSettings::customPaymentInfoHorizontal)
        connector.connectText(drawPaymentAdjustmentWidget.verticalAdjustment.textField, AutoSettings::customPaymentInfoVertical)

        // The checkbox sets isCustomLogo, while the radios inside the panel store "none" or
        // "individual" in customLogoMode through logoModeConnector.
        connector.connectCheck(configureLogo.checkBox, AutoSettings::isCustomLogo)
        logoModeConnector.connectRadio(logoConfigurationPanel.noLogo, "none")
        logoModeConnector.connectRadio(logoConfigurationPanel.individualLogo, "individual")
        connector.connectText(logoConfigurationPanel.fileSelector.textField, AutoSettings::customLogoFile)
        connector.connectText(logoConfigurationPanel.adjustmentWidget.horizontalAdjustment.textField, AutoSettings::customLogoHorizontal)
        connector.connectText(logoConfigurationPanel.adjustmentWidget.verticalAdjustment.textField, AutoSettings::customLogoVertical)
        // Unlike the payment-info widget, the logo adjustment keeps its height field, bound to
        // customLogoHeight.
        connector.connectText(logoConfigurationPanel.adjustmentWidget.height.textField, AutoSettings::customLogoHeight)

        // The remaining plain checkboxes map one-to-one to boolean draw flags and trigger no
        // visibility updates.
        connector.connectCheck(drawFoldingAid.checkBox, AutoSettings::isDrawFoldingAid)
        connector.connectCheck(showCustomerInfo.checkBox, AutoSettings::isDrawCustomerInfo)
        connector.connectCheck(drawCreationNote.checkBox, AutoSettings::isDrawCreationNote)
        connector.connectCheck(drawScissors.checkBox, AutoSettings::isDrawScissors)
        connector.connectCheck(drawDashedLine.checkBox, AutoSettings::isDrawDashedLine)
        connector.connectCheck(drawName.checkBox, AutoSettings::isDrawName)
    }
}
