/*
 * Builds the settings page for what the payer must or may enter: a column of explained check boxes
 * followed by a help button. loadFrom copies UserSettings values into the controls and storeTo
 * copies them back, so the page keeps no values apart from its widgets. updateAccountDependencies
 * exposes or hides the purpose and reference rows for the chosen creditor. The print-existing box
 * nests PrintExistingPanel, which loads and stores its own fields through the same settings
 * object.
 */
package li.netcat.proqr.settings

import javafx.collections.ObservableList
import javafx.geometry.Pos
import javafx.scene.layout.VBox
import li.netcat.proqr.creditor.CreditorData
import li.netcat.proqr.creditor.CreditorDataWrapper
import li.netcat.proqr.util.HelpLink
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.ExplainedCheckBox
import li.netcat.proqr.widgets.ExplainedCheckBoxWithPanel
import li.netcat.proqr.widgets.ExplainedCheckBoxWithTextField
import li.netcat.proqr.widgets.HelpButtonWidget
import li.netcat.proqr.widgets.setExpose

internal class DataInputSettingsDataPanel {

    /**
     * Root node. init fills it with the rows in display order, 6.0 apart.
     */
    val widget = VBox( 6.0 ).apply {
        alignment = Pos.CENTER_LEFT
    }

    val purpose = ExplainedCheckBox(
        I18n.getString( "wrd_purpose_check" ),
        I18n.getString( "wrd_purpose_explain" )
    )

    val purposePre = ExplainedCheckBoxWithTextField(
        I18n.getString( "wrd_prefill_purpose_check" ),
        I18n.getString( "wrd_prefill_purpose_explain" )
    )

    val autoReference = ExplainedCheckBox(
        I18n.getString( "wrd_auto_reference" ),
        I18n.getString( "wrd_auto_reference_explain" )
    )

    val amount = ExplainedCheckBox(
        I18n.getString( "wrd_amount_check" ),
        I18n.getString( "wrd_amount_explain" )
    )

    val amountPre = ExplainedCheckBoxWithTextField(
        I18n.getString( "wrd_prefill_amount_check" ),
        I18n.getString( "wrd_prefill_amount_explain" )
    )

    val enterPayerAddress = ExplainedCheckBox(
        I18n.getString( "wrd_enter_payer" ),
        I18n.getString( "wrd_enter_payer_explain" )
    )

    val printExisting = ExplainedCheckBoxWithPanel(
        I18n.getString( "wrd_print_existing_check" ),
        I18n.getString( "wrd_print_existing_explain" )
    )

    val printExistingPanel = PrintExistingPanel()

    private val helpButton = HelpButtonWidget( HelpLink.N_04_SETTINGS_DATA )


    /**
     * Prefilled amount and purpose text are stored even when their check box is cleared, so text
     * typed earlier survives turning the option off and on.
     */
    fun storeTo( settings: UserSettings ) {
        settings.isEnterPayer = enterPayerAddress.checkBox.isSelected
        settings.isAmountMandatory = amount.checkBox.isSelected
        settings.isPurposeMandatory = purpose.checkBox.isSelected

        settings.isAmountPrefilled = amountPre.checkBox.isSelected
        settings.prefilledAmount = amountPre.textField.text

        settings.isAutoReference = autoReference.checkBox.isSelected

        settings.isPurposePrefilled = purposePre.checkBox.isSelected
        settings.prefilledPurpose = purposePre.textField.text

        settings.isPrintOnExisting = printExisting.checkBox.isSelected
        // The nested panel writes its own fields into the same settings object, so storeTo covers
        // the whole page.
        printExistingPanel.storeTo( settings )
    }

    /**
     * Mirrors storeTo field by field, so store followed by load restores every control.
     */
    fun loadFrom( settings: UserSettings ) {
        enterPayerAddress.checkBox.isSelected = settings.isEnterPayer
        amount.checkBox.isSelected = settings.isAmountMandatory
        purpose.checkBox.isSelected = settings.isPurposeMandatory

        amountPre.checkBox.isSelected = settings.isAmountPrefilled
        amountPre.textField.text = settings.prefilledAmount

        purposePre.checkBox.isSelected = settings.isPurposePrefilled
        purposePre.textField.text = settings.prefilledPurpose

        autoReference.checkBox.isSelected = settings.isAutoReference

        printExisting.checkBox.isSelected = settings.isPrintOnExisting
        printExistingPanel.loadFrom( settings )
    }

    /**
     * newCreditor may be null. CreditorDataWrapper derives purposeVisible and referenceVisible
     * from it together with the list.
     */
    fun updateAccountDependencies(
        newCreditor: CreditorData?,
        list: ObservableList<CreditorData>
    ) {
        CreditorDataWrapper( newCreditor, list ).apply {
            // The purpose row and its prefill row share one flag, so they are exposed or hidden
            // together.
            purposeVisible.let {
                purpose.widget.setExpose( it )
                purposePre.widget.setExpose( it )
            }
            autoReference.widget.setExpose( referenceVisible )
        }
    }


    /**
     * The nested panel is attached to printExisting before the rows go into the column, and the
     * order of addAll sets the on-screen order.
     */
    init {
        printExisting.keepExplainVisible = true
        printExisting.additionalExplainText = I18n.getString( "wrd_print_existing_explain_2" )
        printExisting.addChild( printExistingPanel.widget )

        widget.children.addAll(
            purpose.widget, purposePre.widget, autoReference.widget,
            amount.widget, amountPre.widget, enterPayerAddress.widget,
            printExisting.widget,
            helpButton.widget
        )
    }
}
