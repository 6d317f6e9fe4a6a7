/*
 * Edit page for the folder-monitoring input. Four labelled fields, the monitored folder, file
 * filter, done folder and error folder, are bound to the matching AutoSettings properties. The
 * monitored folder's text feeds a template converter that pairs the key _SOURCE_FOLDER with that
 * folder. The done and error folder widgets use this converter when validating their paths, and it
 * is rebuilt on every edit of the monitored folder. Prompt texts show default directories from
 * EnvironmentUtils and "*.csv" for the filter.
 */
package li.netcat.proqr.auto.editor

import javafx.scene.layout.VBox

import li.netcat.catbase.formatMsg
import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.util.EnvironmentUtils
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.bind.FieldToRecordConnector
import li.netcat.proqr.util.edit.AbstractRecordEditWidget
import li.netcat.proqr.util.template.TemplateConverter
import li.netcat.proqr.widgets.LabeledDirSelectorWidget
import li.netcat.proqr.widgets.LabeledTextField
import li.netcat.proqr.widgets.asEditorContentWithTitleAndAppendix
import li.netcat.proqr.widgets.asPrompt

class Auto02DataInput : AbstractRecordEditWidget<AutoSettings>() {

    override val widget = VBox().asEditorContentWithTitleAndAppendix()

    private val monitoredFolder = LabeledDirSelectorWidget(
            I18n.getString("wrd_monitored_folder"),
            I18n.getString("sen_monitored_folder_explain").formatMsg("_SOURCE_FOLDER")
    )
    private val fileFilter = LabeledTextField(
            I18n.getString("wrd_file_filter"),
            I18n.getString("wrd_file_filter_explain")
    )
    private val doneFolder = LabeledDirSelectorWidget(
            I18n.getString("wrd_done_folder"),
            I18n.getString("sen_done_folder_explain")
    )
    private val errorFolder = LabeledDirSelectorWidget(
            I18n.getString("wrd_error_folder"),
            I18n.getString("sen_error_folder_explain")
    )

    val connector = FieldToRecordConnector<AutoSettings>()

    override val partName get() = I18n.getString("wrd_data_input")

    init {
        monitoredFolder.textField.promptText = EnvironmentUtils.monitoredFolderPromptDir.asPrompt()
        // Any text change, whether typed or set by loading a record, replaces the converter in
        // both dependent folder widgets.
        monitoredFolder.textField.textProperty().addListener { _, _, _ -> updateTemplates() }
        // This first call makes sure the done and error folders have a converter even if the
        // monitored folder text never changes.
        updateTemplates()
        fileFilter.textField.promptText = "*.csv".asPrompt()
        doneFolder.textField.promptText = EnvironmentUtils.doneFolderPromptDir.asPrompt()
        errorFolder.textField.promptText = EnvironmentUtils.errorFolderPromptDir.asPrompt()

        widget.children.addAll(
                monitoredFolder.widget,
                fileFilter.widget,
                doneFolder.widget,
                errorFolder.widget
        )

        connector.connectText(monitoredFolder.textField, AutoSettings::monitoredFolder)
        connector.connectText(fileFilter.textField, AutoSettings::fileFilter)
        connector.connectText(doneFolder.textField, AutoSettings::doneFolder)
        connector.connectText(errorFolder.textField, AutoSettings::errorFolder)
    }

    private fun updateTemplates() {
        // Surrounding spaces are trimmed, so " /data " is paired with _SOURCE_FOLDER as "/data".
        val baseDir = monitoredFolder.textField.text.trim()
        // A single converter instance is given to both folder widgets, so they always validate
        // against the same base directory.
        TemplateConverter(arrayOf("_SOURCE_FOLDER"), arrayOf(baseDir)).converter.let {
            doneFolder.validationFileNameConverter = it
            errorFolder.validationFileNameConverter = it
        }
    }

    override fun onLoad(source: Any, record: AutoSettings) {
        // Only the connector is loaded. The converter follows through the text listener whenever
        // loading sets the monitored folder text.
        connector.onLoad(record)
    }

    /**
     * Unlike the type page, this page applies both inside and outside the wizard whenever
     * sourceType is "monitor".
     */
    override fun isApplicable(isWizard: Boolean, record: AutoSettings) = record.sourceType == "monitor"

}
