/*
 * Edits the configuration name of an automation setting. A single text field is bound to
 * settingName through this widget's own connector, and the name must not be blank.
 */
package li.netcat.proqr.auto.editor

import javafx.scene.layout.VBox
import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.bind.FieldToRecordConnector
import li.netcat.proqr.util.edit.AbstractRecordEditWidget
import li.netcat.proqr.widgets.LabeledTextField
import li.netcat.proqr.widgets.asEditorContentWithTitleAndAppendix

class Auto11Name : AbstractRecordEditWidget<AutoSettings>() {

    override val widget = VBox().asEditorContentWithTitleAndAppendix()

    private val name = LabeledTextField(I18n.getString("wrd_name_of_this_configuration"),
            I18n.getString("wrd_name_of_this_configuration_explain"))

    val connector: FieldToRecordConnector<AutoSettings> = FieldToRecordConnector()

    init {
        widget.children.addAll(name.widget)

        connector.connectText(name.textField, AutoSettings::settingName)
    }

    override val partName: String get() = I18n.getString("wrd_name")

    override fun onLoad(source: Any, record: AutoSettings) {
        // Only copies record values into the bound field; nothing else is refreshed.
        connector.onLoad(record)
    }

    override fun hasErrors(record: AutoSettings): Boolean {
        // Whitespace-only names count as blank, so "  " shows the required-entry error and fails
        // validation.
        if (record.settingName.isBlank()) {
            name.addValidationErrorText(I18n.getString("wrd_entry_required"))
        }
        return record.settingName.isBlank()
    }

    override fun isApplicable(isWizard: Boolean, record: AutoSettings): Boolean {
        // The name step is offered only for settings whose sourceType is "drop".
        return record.sourceType == "drop"
    }
}
