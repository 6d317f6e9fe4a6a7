/*
 * Wizard page that picks the automation type. Three radio buttons write "table", "esr" or
 * "qrPatch" into AutoSettings.autoType through one toggle connector, but only the first two are
 * placed in the layout. Selection changes are forwarded to notifyChange. The page applies only in
 * wizard mode, and only when the record's source type is "monitor".
 */
package li.netcat.proqr.auto.editor

import javafx.scene.layout.VBox

import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.bind.ToggleToRecordConnector
import li.netcat.proqr.util.edit.AbstractRecordEditWidget
import li.netcat.proqr.widgets.ExplainedRadioButton
import li.netcat.proqr.widgets.asEditorContentWithTitleAndAppendix

class Auto01TypeWidget : AbstractRecordEditWidget<AutoSettings>() {

    override val widget = VBox().asEditorContentWithTitleAndAppendix()

    private val tableRadioButton = ExplainedRadioButton(
            I18n.getString("wrd_process_table"),
            I18n.getString("sen_wrd_process_table_explain")
    )
    private val esrRadioButton = ExplainedRadioButton(
            I18n.getString("wrd_convert_esr"),
            I18n.getString("sen_convert_esr_explain")
    )
    private val qrPatchRadioButton = ExplainedRadioButton(
            I18n.getString("wrd_qr_patch"),
            I18n.getString("sen_qr_patch_explain_explain")
    )

    /**
     * The selected button's string becomes the record's autoType, and loading a record selects the
     * matching button.
     */
    private val toggleConnector = ToggleToRecordConnector(AutoSettings::autoType)

    override val partName get() = I18n.getString("wrd_automation_type")

    init {
        toggleConnector.connectRadio(tableRadioButton.radioButton, "table")
        toggleConnector.connectRadio(esrRadioButton.radioButton, "esr")
        toggleConnector.connectRadio(qrPatchRadioButton.radioButton, "qrPatch")

        widget.children.addAll(
                tableRadioButton.widget,
                esrRadioButton.widget
        ) // the QR patch option is not shown

        // This is attached after all three buttons are connected, and from then on every toggle
        // change marks the edit as changed.
        toggleConnector.onChange = ::notifyChange
    }

    override fun onLoad(source: Any, record: AutoSettings) {
        toggleConnector.onLoad(source, record)
    }

    /**
     * A record with sourceType "monitor" but isWizard false gives false. Any other source type
     * gives false in either mode.
     */
    override fun isApplicable(isWizard: Boolean, record: AutoSettings): Boolean {
        return isWizard && record.sourceType == "monitor"
    }

}
