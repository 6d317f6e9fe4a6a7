/*
 * Lets the user choose which kinds of data go into an export file, then writes that file. Six
 * checkboxes all start selected, and any change to one re-runs updateGui. updateGui hides the
 * table processing, automation and font rows when their managers hold nothing, and it disables
 * Export when no box is visibly selected. Export opens a save dialog that starts in the last
 * import/export folder and stores the chosen folder. It then closes the panel and passes the six
 * flags and the file to ImportExportDispatcher.export.
 */
package li.netcat.proqr.export

import java.io.File

import javafx.scene.control.Button
import javafx.scene.layout.VBox
import javafx.stage.FileChooser

import li.netcat.proqr.auto.model.AutomationManager
import li.netcat.proqr.fonts.FontManager
import li.netcat.proqr.settings.GuiSettings
import li.netcat.proqr.tabproc.model.TableProcessingManager
import li.netcat.proqr.util.AbstractEditPanel
import li.netcat.proqr.util.HelpLink
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.ExplainedCheckBox
import li.netcat.proqr.widgets.asEditorContentWithTitleAndAppendix
import li.netcat.proqr.widgets.setExpose

class ExportEditPanel : AbstractEditPanel(I18n.getString("wrd_export_data"))
{
    private val settingsCheck: ExplainedCheckBox = ExplainedCheckBox(
        I18n.getString("wrd_settings"),
        I18n.getString("wrd_export_settings_explain")
    )

    private val creditorsCheck: ExplainedCheckBox = ExplainedCheckBox(
        I18n.getString("wrd_creditor_accounts"),
        I18n.getString("wrd_export_creditors_explain")
    )

    private val licenseCheck: ExplainedCheckBox = ExplainedCheckBox(
        I18n.getString("wrd_licenses"),
        I18n.getString("wrd_export_licenses_explain")
    )

    private val tableProcessingCheck: ExplainedCheckBox = ExplainedCheckBox(
        I18n.getString("wrd_table_processings"),
        I18n.getString("wrd_export_table_processings_explain")
    )

    private val automationCheck: ExplainedCheckBox = ExplainedCheckBox(
        I18n.getString("wrd_automations"),
        I18n.getString("wrd_export_automations_explain")
    )

    private val fontCheck: ExplainedCheckBox = ExplainedCheckBox(
        I18n.getString("wrd_fonts"),
        I18n.getString("wrd_export_fonts_explain")
    )

    /**
     * Assigned only inside init. updateGui reads it, so updateGui must not run before this has
     * been set.
     */
    private val exportButton: Button

    private fun initCheckbox(checkBox: ExplainedCheckBox)
    {
        // The box is selected before the listener is attached, so this change does not call
        // updateGui while exportButton is still unassigned.
        checkBox.checkBox.isSelected = true

        // Each toggle re-runs updateGui, so row visibility and the Export button's state are
        // refreshed on every change.
        checkBox.checkBox.selectedProperty().addListener { _, _, _ -> updateGui() }
    }

    private fun updateGui()
    {
        // Only these three rows depend on manager contents. Settings, creditors and licenses are
        // never hidden here.
        tableProcessingCheck.widget.setExpose(!TableProcessingManager.tableProcessings.isEmpty())

        automationCheck.widget.setExpose(!AutomationManager.automations.isEmpty())

        fontCheck.widget.setExpose(!FontManager.fonts.isEmpty())

        // If every box is cleared, the Export button is disabled, so onExportClicked cannot be
        // reached with no category chosen.
        val atLeastSelected =
            settingsCheck.isVisiblySelected ||
            creditorsCheck.isVisiblySelected ||
            licenseCheck.isVisiblySelected ||
            tableProcessingCheck.isVisiblySelected ||
            automationCheck.isVisiblySelected ||
            fontCheck.isVisiblySelected

        exportButton.isDisable = !atLeastSelected
    }

    private fun onExportClicked()
    {
        val fileChooser = FileChooser()

        fileChooser.title = I18n.getString("wrd_save_as")

        val importExportDirectoryName = GuiSettings.importExportDirectory

        // Any failure while setting the start folder, or a folder that is gone, is ignored, so the
        // save dialog still opens at its default location.
        try
        {
            // Uses the stored folder if one is set, otherwise the user's home folder. takeIf gives
            // null for a path that is not an existing directory, and null leaves the dialog at its
            // default start folder.
            fileChooser.initialDirectory =
                (if (importExportDirectoryName.isNotEmpty())
                    File(importExportDirectoryName)
                else
                    File(System.getProperty("user.home"))).takeIf { it.isDirectory }
        }
        catch (_: Exception)
        {
        }

        fileChooser.extensionFilters.add(
            FileChooser.ExtensionFilter("ProQR Export", "*.pqrx")
        )

        // Proposes a default file name matching the only extension filter added above.
        fileChooser.initialFileName = "ProQrExport.pqrx"

        // Returns null when the user cancels, in which case nothing is stored or exported.
        val file = fileChooser.showSaveDialog(widget.scene.window)

        if (file != null)
        {
            // Remembers the chosen folder in GuiSettings, which ImportExportDialog.onImportClicked
            // also reads as its start folder.
            GuiSettings.importExportDirectory = file.parentFile!!.canonicalPath

            executeExport(file)
        }
    }

    private fun executeExport(file: File)
    {
        // Closes the panel before exporting. The checkbox states are read afterwards, when the
        // dispatcher is built.
        onCancelClicked()

        ImportExportDispatcher(
            settingsCheck.isVisiblySelected,
            creditorsCheck.isVisiblySelected,
            licenseCheck.isVisiblySelected,
            tableProcessingCheck.isVisiblySelected,
            automationCheck.isVisiblySelected,
            fontCheck.isVisiblySelected,
            file).export()
    }

    init
    {
        val content = VBox().asEditorContentWithTitleAndAppendix()

        initCheckbox(settingsCheck)
        initCheckbox(creditorsCheck)
        initCheckbox(licenseCheck)
        initCheckbox(tableProcessingCheck)
        initCheckbox(automationCheck)
        initCheckbox(fontCheck)

        content.children.addAll(
            settingsCheck.widget,
            creditorsCheck.widget,
            licenseCheck.widget,
            tableProcessingCheck.widget,
            automationCheck.widget,
            fontCheck.widget
        )

        editorPanel.addContent(content)

        editorPanel.buttons.addButton("wrd_close") { onCancelClicked() }

        editorPanel.buttons.addHelpButton(HelpLink.N_09_IMPORT_EXPORT)

        exportButton = editorPanel.buttons.addButton("wrd_export") { onExportClicked() }

        // First refresh, made only now that exportButton exists. It sets row visibility and the
        // button state before the panel is shown.
        updateGui()
    }
}
