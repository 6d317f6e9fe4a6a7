/*
 * Builds the output settings page. It covers where generated files are stored and which year,
 * quarter or month subfolders are used, whether a PDF is created, opened and mailed with an
 * optional BCC, and whether a PNG image is created, opened or copied. Dependent options sit inside
 * the panel of the check box they belong to. loadFrom and storeTo copy each control to and from
 * UserSettings field by field. updateAccountDependencies does nothing, because every value here is
 * a general setting rather than a per-account one.
 */
package li.netcat.proqr.settings

import javafx.collections.ObservableList
import javafx.geometry.Pos
import javafx.scene.layout.VBox
import li.netcat.proqr.creditor.CreditorData
import li.netcat.proqr.util.EnvironmentUtils
import li.netcat.proqr.util.HelpLink
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.CheckBoxWithPanel
import li.netcat.proqr.widgets.ExplainedCheckBox
import li.netcat.proqr.widgets.ExplainedCheckBoxWithPanel
import li.netcat.proqr.widgets.HelpButtonWidget
import li.netcat.proqr.widgets.LabeledCheckBoxes
import li.netcat.proqr.widgets.LabeledDirSelectorWidget
import li.netcat.proqr.widgets.LabeledTextField
import li.netcat.proqr.widgets.asPrompt

internal class DataOutputSettingsDataPanel {

    val widget = VBox( 6.0 ).apply { alignment = Pos.CENTER_LEFT }
    private val storeLocation = ExplainedCheckBoxWithPanel(
        I18n.getString( "wrd_specify_storage_location" ),
        I18n.getString( "wrd_specify_storage_location_explain" )
    )
    private val storeSelector = LabeledDirSelectorWidget( I18n.getString( "wrd_directory" ) )

    /**
     * The three subfolder check boxes share one labeled group and are independent, so any
     * combination of year, quarter and month can be stored.
     */
    private val checkBoxList = LabeledCheckBoxes( I18n.getString( "wrd_create_subfolders_for" ) )
    private val yearCheckBox = checkBoxList.addCheckBox( I18n.getString( "wrd_year" ) )
    private val quarterCheckBox = checkBoxList.addCheckBox( I18n.getString( "wrd_quarter" ) )
    private val monthCheckBox = checkBoxList.addCheckBox( I18n.getString( "wrd_month" ) )

    private val createPdf = ExplainedCheckBoxWithPanel(
        I18n.getString( "wrd_create_pdf_document" ),
        I18n.getString( "wrd_create_as_document_explain" )
    )

    private val openPdf = ExplainedCheckBox(
        I18n.getString( "wrd_show_document" ),
        I18n.getString( "wrd_show_document_explain" )
    )

    private val sendByEmail = ExplainedCheckBoxWithPanel(
        I18n.getString( "wrd_send_document_by_email" ),
        I18n.getString( "wrd_send_document_by_email_explain" )
    )

    private val sender = LabeledTextField(
        I18n.getString( "wrd_sender_your_email" ),
        I18n.getString( "wrd_sender_email_explain" )
    )

    private val bccCheck = CheckBoxWithPanel( I18n.getString( "wrd_add_bcc" ) )

    private val bcc = LabeledTextField(
        I18n.getString( "wrd_bcc_email" ),
        I18n.getString( "wrd_bcc_email_explain" )
    )

    private val createPng = ExplainedCheckBoxWithPanel(
        I18n.getString( "wrd_create_as_image" ),
        I18n.getString( "wrd_create_as_image_explain" )
    )

    private val openPng = ExplainedCheckBox(
        I18n.getString( "wrd_open_image_immediately" ),
        I18n.getString( "wrd_open_image_immediately_explain" )
    )

    private val copyPng = ExplainedCheckBox(
        I18n.getString( "wrd_copy_to_clip_board" ),
        I18n.getString( "wrd_copy_to_clip_board_explain" )
    )

    private val helpButton = HelpButtonWidget( HelpLink.N_06_SETTINGS_OUTPUT )


    /**
     * Sender, bcc and directory text are stored even when their check box is off, so entries typed
     * earlier are kept while the option is disabled.
     */
    fun storeTo( settings: UserSettings ) {

        settings.isCreatePdf = createPdf.checkBox.isSelected
        settings.isOpenPdf = openPdf.checkBox.isSelected
        settings.isSendByMail = sendByEmail.checkBox.isSelected
        settings.senderEmail = sender.textField.text
        settings.isSendBcc = bccCheck.checkBox.isSelected
        settings.bcc = bcc.textField.text

        settings.isCreatePng = createPng.checkBox.isSelected
        settings.isOpenPng = openPng.checkBox.isSelected
        settings.isCopyPng = copyPng.checkBox.isSelected

        settings.isDefineStoreLocation = storeLocation.checkBox.isSelected
        // Only the typed text is stored. The prompt set in init is JavaFX promptText, not text, so
        // an empty field stores an empty string.
        settings.storeLocation = storeSelector.textField.text

        settings.isYearDirectory = yearCheckBox.isSelected
        settings.isQuarterDirectory = quarterCheckBox.isSelected
        settings.isMonthDirectory = monthCheckBox.isSelected
    }

    /**
     * Same fields as storeTo in the same grouping, so each value round-trips unchanged.
     */
    fun loadFrom( settings: UserSettings ) {
        createPdf.checkBox.isSelected = settings.isCreatePdf
        openPdf.checkBox.isSelected = settings.isOpenPdf
        sendByEmail.checkBox.isSelected = settings.isSendByMail
        sender.textField.text = settings.senderEmail
        bccCheck.checkBox.isSelected = settings.isSendBcc
        bcc.textField.text = settings.bcc

        createPng.checkBox.isSelected = settings.isCreatePng
        openPng.checkBox.isSelected = settings.isOpenPng
        copyPng.checkBox.isSelected = settings.isCopyPng

        storeLocation.checkBox.isSelected = settings.isDefineStoreLocation
        storeSelector.textField.text = settings.storeLocation

        yearCheckBox.isSelected = settings.isYearDirectory
        quarterCheckBox.isSelected = settings.isQuarterDirectory
        monthCheckBox.isSelected = settings.isMonthDirectory
    }

    /**
     * Empty on purpose, so callers can treat this panel like the input panel without any effect on
     * it.
     */
    fun updateAccountDependencies(
        newCreditor: CreditorData?,
        list: ObservableList<CreditorData>
    ) {
        // Nothing ... only general settings ...
    }


    /**
     * Builds the nesting from the innermost level outward: bcc goes into bccCheck, then sender and
     * bccCheck go into sendByEmail, then openPdf and sendByEmail go into createPdf.
     */
    init {

        storeLocation.keepExplainVisible = true
        storeLocation.addChild( storeSelector.widget )
        storeLocation.addChild( checkBoxList.widget )
        // The prompt appears only while the field is empty and is never copied into settings by
        // storeTo.
        storeSelector.textField.promptText = EnvironmentUtils.qrBillsPromptDir.asPrompt()

        bccCheck.noIndent()
        bccCheck.addChild( bcc.widget )

        // sender passes true and bcc passes false to setEmailValidation, and both turn on
        // directValidation.
        sender.setEmailValidation(true)
        sender.directValidation = true
        bcc.setEmailValidation(false)
        bcc.directValidation = true

        // sendByEmail's children list is filled directly, unlike storeLocation, which uses
        // addChild.
        sendByEmail.children.addAll( sender.widget, bccCheck.widget )

        createPdf.keepExplainVisible = true
        createPdf.children.addAll( openPdf.widget, sendByEmail.widget )

        createPng.children.addAll( openPng.widget, copyPng.widget )

        // Only the top-level blocks and the help button go into the column. Nested widgets reach
        // it through their parent panels.
        widget.children.addAll(
            storeLocation.widget,
            createPdf.widget, createPng.widget,
            helpButton.widget
        )
    }
}
