/*
 * Builds the data output settings page: an output folder selector, subfolder checkboxes, file name
 * options with a template text field, and a post-processing checkbox. Each control is bound to an
 * AutoSettings property through the inherited connector. When a record is loaded, onLoad shows or
 * hides controls and swaps labels depending on whether the record describes a multi-document run.
 * Toggling the table driven box also re-runs the template field visibility check, so the page
 * keeps in step while the user edits.
 */
package li.netcat.proqr.auto.editor

import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.util.EnvironmentUtils
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.LabeledCheckBoxes
import li.netcat.proqr.widgets.LabeledDirSelectorWidget
import li.netcat.proqr.widgets.LabeledTextField
import li.netcat.proqr.widgets.asPrompt
import li.netcat.proqr.widgets.setExpose

internal class Auto09DataOutput : AbstractAutoSettingsEditWidget() {

override val partName: String
    get() = I18n.getString("wrd_data_output")
private val storeLocation = LabeledDirSelectorWidget(I18n.getString("wrd_output_folder"), I18n.getString("wrd_specify_storage_location_explain"))
private val subFoldersBoxList = LabeledCheckBoxes(I18n.getString("wrd_create_subfolders_for"))
private val yearCheckBox = subFoldersBoxList.addCheckBox(I18n.getString("wrd_year"))
private val quarterCheckBox = subFoldersBoxList.addCheckBox(I18n.getString("wrd_quarter"))
private val monthCheckBox = subFoldersBoxList.addCheckBox(I18n.getString("wrd_month"))
private val groupCheckBox = subFoldersBoxList.addCheckBox(I18n.getString("wrd_processing"), I18n.getString("sen_processing_subfolder_explain"))
private val fileNameBoxList = LabeledCheckBoxes(I18n.getString("wrd_file_name"))
private val useCustomFileNameBox = fileNameBoxList.addCheckBox(I18n.getString("wrd_table_driven"), I18n.getString("wrd_custom_explain"))
/**
 * The template field is its own widget rather than a checkbox of fileNameBoxList, so it can be
 * hidden on its own.
 */
private val customFileName = LabeledTextField(I18n.getString("wrd_table_driven_file_name"), I18n.getString("wrd_table_driven_file_name_explain"))
private val keepOriginalFileNameBox = fileNameBoxList.addCheckBox(I18n.getString("wrd_keep_original_file_name"), I18n.getString("sen_keep_original_file_name_explained"))
private val postProcessingBoxList = LabeledCheckBoxes(I18n.getString("wrd_post_processing"))
private val openImmediatelyBox = postProcessingBoxList.addCheckBox(I18n.getString("wrd_show_document"), I18n.getString("wrd_show_document_or_folder_explain"))

init {
    setAvailableNarrow()
    storeLocation.textField.promptText = EnvironmentUtils.qrBillsPromptDir.asPrompt()
    storeLocation.validationDisabler = TemplateValidationDisabler.disabler

    customFileName.textField.promptText = I18n.getString("wrd_file_name_template").asPrompt()

    // The order of these children sets the top-to-bottom layout, which places the template field
    // directly under the file name checkboxes.
    fieldsVbox.children.addAll(
        storeLocation.widget,
        subFoldersBoxList.widget,
        fileNameBoxList.widget,
        customFileName.widget,
        postProcessingBoxList.widget
    )

    connector.connectText(storeLocation.textField, AutoSettings::storeLocation)
    connector.connectCheck(yearCheckBox, AutoSettings::isYearDirectory)
    connector.connectCheck(quarterCheckBox, AutoSettings::isQuarterDirectory)
    connector.connectCheck(monthCheckBox, AutoSettings::isMonthDirectory)
    connector.connectCheck(groupCheckBox, AutoSettings::isGroupDirectory)
    // Unlike the other bindings, this one also calls updateCustomFileNameVisibility, so the
    // template field appears or disappears as the box is ticked.
    connector.connectCheckAndNotify(useCustomFileNameBox, AutoSettings::isCustomFileName, this::updateCustomFileNameVisibility)
    connector.connectText(customFileName.textField, AutoSettings::customFileName)
    connector.connectCheck(keepOriginalFileNameBox, AutoSettings::isKeepOriginalFileName)
    connector.connectCheck(openImmediatelyBox, AutoSettings::isOpenImmediately)
}

    // The file name template is only offered for table driven names of multi-document runs
    private fun updateCustomFileNameVisibility(source: Any, record: AutoSettings) {
        customFileName.widget.setExpose(record.isCustomFileName && record.isMultiDocument)
    }
    override fun onLoad(source: Any, record: AutoSettings) {
        // Base loading runs first; the visibility logic below reads only the record.
        super.onLoad(source, record)

        // The processing subfolder option is offered only for multi-document runs.
        groupCheckBox.setExpose(record.isMultiDocument)
        updateCustomFileNameVisibility(source, record)

        val multiDocument = record.isMultiDocument
        // Exactly one file name checkbox is shown. For a single-document record, the table driven
        // box and the template field are hidden, and keep original file name is shown.
        useCustomFileNameBox.setExpose(multiDocument)
        keepOriginalFileNameBox.setExpose(!multiDocument)

        // Multi-document runs produce several files, so the plural file names label is used and
        // the show action names a document or a folder.
        if(multiDocument) {
            fileNameBoxList.label.text = I18n.getString("wrd_file_names")
            openImmediatelyBox.text = I18n.getString("wrd_show_document_or_folder")
        } else {
            fileNameBoxList.label.text = I18n.getString("wrd_file_name")
            openImmediatelyBox.text = I18n.getString("wrd_show_document")
        }
    }
}
