/*
 * Lets the user choose how a table automation creates its documents, using six explained radio
 * buttons. A ToggleToRecordConnector on AutoSettings::docCreation ties each button to a fixed
 * string value. onLoad hands the record to that connector, and each selection change is passed on
 * through notifyChange. Only automations of type "table" show this part.
 */
package li.netcat.proqr.auto.editor

import javafx.scene.layout.VBox
import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.util.HelpLink
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.bind.ToggleToRecordConnector
import li.netcat.proqr.util.edit.AbstractRecordEditWidget
import li.netcat.proqr.widgets.ExplainedRadioButton
import li.netcat.proqr.widgets.asEditorContentWithTitleAndAppendix

class Auto06CreationType : AbstractRecordEditWidget<AutoSettings>() {
    override val widget = VBox().asEditorContentWithTitleAndAppendix()

    private val newDocumentRadioButton = ExplainedRadioButton(I18n.getString("wrd_create_new_document"),
            I18n.getString("sen_create_new_document_explain"))
    private val ontoExistingDocumentRadioButton = ExplainedRadioButton(I18n.getString("wrd_print_onto_existing_document"),
            I18n.getString("sen_print_onto_existing_document_explain"))
    private val appendRadioButton = ExplainedRadioButton(I18n.getString("wrd_append_to_existing_document"),
            I18n.getString("sen_append_to_existing_document_explain"))
    private val allInOneButton = ExplainedRadioButton(I18n.getString("wrd_all_in_one_new"),
            I18n.getString("sen_all_in_one_new_explain"))
    private val allInExistingButton = ExplainedRadioButton(I18n.getString("wrd_all_in_one_existing"),
            I18n.getString("sen_all_in_one_existing_explain"))
    private val twoPerPageButton = ExplainedRadioButton(I18n.getString("wrd_all_compact"),
            I18n.getString("sen_all_compact_explain"))

    /**
     * The connector owns the link between the radio buttons and docCreation, and onLoad only
     * forwards to it so the selected button follows the loaded record.
     */
    private val connector = ToggleToRecordConnector(AutoSettings::docCreation)
    override fun onLoad(source: Any, record: AutoSettings) {
        connector.onLoad(source, record)
    }

    override fun isApplicable(isWizard: Boolean, record: AutoSettings) = record.autoType == "table"

    override val partName: String get() = I18n.getString("wrd_document_creation")

    override val helpLink: HelpLink? get() = HelpLink.N_17_TABLE_TIPS
    init {
        // These strings are the values matched against docCreation. Example: a record holding
        // "allCompact" selects the compact button, and renaming a string here changes which button
        // a saved record selects.
        connector.connectRadio(newDocumentRadioButton.radioButton, "eachOnNew")
        connector.connectRadio(ontoExistingDocumentRadioButton.radioButton, "eachOnExisting")
        connector.connectRadio(appendRadioButton.radioButton, "eachAppend")
        connector.connectRadio(allInOneButton.radioButton, "allOnNew")
        connector.connectRadio(allInExistingButton.radioButton, "allOnExisting")
        connector.connectRadio(twoPerPageButton.radioButton, "allCompact")

        // The on-screen order of the buttons is set here and does not depend on the value mapping
        // above.
        widget.children.addAll(newDocumentRadioButton.widget,
                ontoExistingDocumentRadioButton.widget,
                appendRadioButton.widget,
                allInOneButton.widget,
                allInExistingButton.widget,
                twoPerPageButton.widget)

        // Hands each selection change on to notifyChange, so the surrounding editor learns that
        // the record was edited.
        connector.onChange = ::notifyChange
    }
}
