/*
 * Builds the presentation settings page as one VBox of explained check boxes and copies their
 * state to and from UserSettings. Three check boxes carry nested panels added with addChild: the
 * payment adjustment widget, the LogoConfigurationPanel and the PDF background selector. loadFrom
 * and storeTo pair each control with one settings field and then hand the logo fields to
 * LogoConfigurationPanel, so both methods must change together when a setting is added.
 */
package li.netcat.proqr.settings

import javafx.collections.ObservableList
import javafx.geometry.Pos
import javafx.scene.layout.VBox

import li.netcat.proqr.creditor.CreditorData
import li.netcat.proqr.util.HelpLink
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.ExplainedCheckBox
import li.netcat.proqr.widgets.ExplainedCheckBoxWithPanel
import li.netcat.proqr.widgets.HelpButtonWidget
import li.netcat.proqr.widgets.LabeledFileSelectorWidget
import li.netcat.proqr.widgets.NumericAdjustmentWidget
import li.netcat.proqr.widgets.PdfFilter

class PresentationSettingsDataPanel {

    val widget = VBox(6.0)

    private val drawPaymentInformation = ExplainedCheckBoxWithPanel(I18n.getString("wrd_draw_payment_information_check"), I18n.getString("wrd_draw_payment_information_explain"))
    private val drawPaymentAdjustmentWidget = NumericAdjustmentWidget()
    private val configureLogo = ExplainedCheckBoxWithPanel(I18n.getString("wrd_configure_logo_s"), I18n.getString("wrd_configure_logo_explain"))
    /**
     * Holds the logo mode, file and adjustments; this panel itself stores only whether the logo
     * section is enabled, through configureLogo.
     */
    private val logoConfigurationPanel = LogoConfigurationPanel()
    private val drawFoldingAid = ExplainedCheckBox(I18n.getString("wrd_draw_folding_aid_check"), I18n.getString("wrd_draw_folding_aid_explain"))
    private val showCustomerInfo = ExplainedCheckBox(I18n.getString("wrd_show_customer_info_check"), I18n.getString("wrd_show_customer_info_explain"))
    private val defineBackground = ExplainedCheckBoxWithPanel(I18n.getString("wrd_define_background_check_s"), I18n.getString("wrd_define_background_explain"))
    private val backgroundSelector = LabeledFileSelectorWidget(I18n.getString("wrd_background_file"))
    private val drawCreationNote = ExplainedCheckBox(I18n.getString("wrd_draw_creation_note_check_s"), I18n.getString("wrd_draw_creation_note_explain"))
    private val drawScissors = ExplainedCheckBox(I18n.getString("wrd_draw_scissors_check"), I18n.getString("wrd_draw_scissors_explain"))
    private val drawDashedLine = ExplainedCheckBox(I18n.getString("wrd_draw_dashed_line_check"), I18n.getString("wrd_draw_dashed_line_explain"))
    private val helpButton     = HelpButtonWidget(HelpLink.N_05_SETTINGS_LAYOUT)

    init {
        widget.alignment = Pos.CENTER_LEFT
        // Limits the background chooser to PDF files, while the logo selector uses ImageFilter.
        backgroundSelector.fileFilter = PdfFilter
        backgroundSelector.title = I18n.getString("wrd_select_background")
        backgroundSelector.setPromptExample(I18n.getString("wrd_my_background_pdf"))

        // The payment info offset has no height setting, which matches loadFrom and storeTo, since
        // they read and write only the vertical and horizontal values.
        drawPaymentAdjustmentWidget.hideHeight()

        drawPaymentInformation.addChild(drawPaymentAdjustmentWidget.widget)
        drawPaymentInformation.keepExplainVisible = true

        configureLogo.addChild(logoConfigurationPanel.widget)

        defineBackground.addChild(backgroundSelector.widget)
        defineBackground.keepExplainVisible = true


        // The order here is the top-to-bottom order on screen, with the help button last.
        widget.children.addAll(
            drawPaymentInformation.widget,
            configureLogo.widget,
            drawFoldingAid.widget,
            showCustomerInfo.widget,
            defineBackground.widget,
            drawCreationNote.widget,
            drawScissors.widget,
            drawDashedLine.widget,
            helpButton.widget
        )
    }

    fun loadFrom(settings: UserSettings) {
        showCustomerInfo.checkBox.isSelected   = settings.isDrawCustomerInfo
        // The background path and isCustomBackground are set separately, so a path can be kept
        // while the option is off.
        backgroundSelector.textField.text = settings.customBackgroundFile
        defineBackground.checkBox.isSelected       = settings.isCustomBackground
        drawCreationNote.checkBox.isSelected       = settings.isDrawCreationNote
        drawScissors.checkBox.isSelected           = settings.isDrawScissors
        drawDashedLine.checkBox.isSelected         = settings.isDrawDashedLine
        drawFoldingAid.checkBox.isSelected         = settings.isDrawFoldingAid
        // isCustomLogo and the logo mode inside LogoConfigurationPanel are separate settings, so
        // unchecking this box keeps the chosen mode and file.
        configureLogo.checkBox.isSelected          = settings.isCustomLogo
        drawPaymentInformation.checkBox.isSelected = settings.isDrawPaymentInfo
        drawPaymentAdjustmentWidget.verticalAdjustment.setNumericValue(settings.customPaymentInfoVerticalValue)
        drawPaymentAdjustmentWidget.horizontalAdjustment.setNumericValue(settings.customPaymentInfoHorizontalValue)
        // The nested panel reads the logo mode, file and three adjustment values from the same
        // settings object.
        logoConfigurationPanel.loadFrom(settings)
    }

    fun storeTo(settings: UserSettings) {
        settings.isDrawCustomerInfo   = showCustomerInfo.checkBox.isSelected
        // The text is stored as typed, with no trimming.
        settings.customBackgroundFile          = backgroundSelector.textField.text
        settings.isCustomBackground        = defineBackground.checkBox.isSelected
        settings.isDrawCreationNote        = drawCreationNote.checkBox.isSelected
        settings.isDrawScissors            = drawScissors.checkBox.isSelected
        settings.isDrawDashedLine          = drawDashedLine.checkBox.isSelected
        settings.isDrawFoldingAid          = drawFoldingAid.checkBox.isSelected
        settings.isCustomLogo              = configureLogo.checkBox.isSelected
        settings.isDrawPaymentInfo         = drawPaymentInformation.checkBox.isSelected
        // The previous value is passed to getNumericValue and its result replaces the setting, as
        // in the logo panel.
        settings.customPaymentInfoVerticalValue  = drawPaymentAdjustmentWidget.verticalAdjustment.getNumericValue(settings.customPaymentInfoVerticalValue)
        settings.customPaymentInfoHorizontalValue= drawPaymentAdjustmentWidget.horizontalAdjustment.getNumericValue(settings.customPaymentInfoHorizontalValue)
        // Writes the logo mode, trimmed file path and adjustments even when configureLogo is
        // unchecked.
        logoConfigurationPanel.storeTo(settings)
    }

    fun updateAccountDependencies(newCreditor: CreditorData?, list: ObservableList<CreditorData>) {
        // nothing to do
    }

}
