/*
 * Lets the user choose which categories to import from a file that has already been analysed.
 * applyArguments takes an ImportDataContent, shows only the rows for categories the file contains
 * and keeps the content. Each checkbox change re-runs updateGui, which disables Import when no box
 * is visibly selected. Import closes the panel and passes the six flags and the file to
 * ImportExportDispatcher.import. init does not call updateGui, so the Import button keeps the
 * state addButton gives it until a box changes.
 */
package li.netcat.proqr.export

import javafx.scene.control.Button
import javafx.scene.layout.VBox

import li.netcat.proqr.util.AbstractEditPanel
import li.netcat.proqr.util.HelpLink
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.ExplainedCheckBox
import li.netcat.proqr.widgets.asEditorContentWithTitleAndAppendix

class ImportEditPanel : AbstractEditPanel(I18n.getString("wrd_import_data"))
{
    private val settingsCheck: ExplainedCheckBox = ExplainedCheckBox(
        I18n.getString("wrd_settings"),
        I18n.getString("wrd_import_settings_explain")
    )

    private val creditorsCheck: ExplainedCheckBox = ExplainedCheckBox(
        I18n.getString("wrd_creditor_accounts"),
        I18n.getString("wrd_import_creditors_explain")
    )

    private val licenseCheck: ExplainedCheckBox = ExplainedCheckBox(
        I18n.getString("wrd_licenses"),
        I18n.getString("wrd_import_licenses_explain")
    )

    private val tableProcessingCheck: ExplainedCheckBox = ExplainedCheckBox(
        I18n.getString("wrd_table_processings"),
        I18n.getString("wrd_import_table_processings_explain")
    )

    private val automationCheck: ExplainedCheckBox = ExplainedCheckBox(
        I18n.getString("wrd_automations"),
        I18n.getString("wrd_import_automations_explain")
    )

    private val fontCheck: ExplainedCheckBox = ExplainedCheckBox(
        I18n.getString("wrd_fonts"),
        I18n.getString("wrd_import_fonts_explain")
    )

    /**
     * Stays null until applyArguments succeeds. While it is null, Import only closes the panel.
     */
    private var dataContent: ImportDataContent? = null

    private val importButton: Button

    private fun initCheckbox(checkBox: ExplainedCheckBox)
    {
        // Selected before the listener is attached, so no updateGui call runs before importButton
        // is assigned.
        checkBox.checkBox.isSelected = true

        checkBox.checkBox.selectedProperty().addListener { _, _, _ -> updateGui() }
    }

    private fun updateGui()
    {
        val atLeastSelected =
            settingsCheck.isVisiblySelected ||
                    creditorsCheck.isVisiblySelected ||
                    licenseCheck.isVisiblySelected ||
                    tableProcessingCheck.isVisiblySelected ||
                    automationCheck.isVisiblySelected ||
                    fontCheck.isVisiblySelected

        importButton.isDisable = !atLeastSelected
    }

    override fun applyArguments(vararg args: Any?)
    {
        // Requires exactly one argument, and it must be an ImportDataContent. Both checks run
        // before any row is changed, so a bad call leaves the panel untouched.
        if (args.size != 1)
            throw IllegalArgumentException()

        val content = args[0]

        if (content !is ImportDataContent)
            throw IllegalArgumentException()

        // Rows for categories the file lacks are passed false, which hides them. For example, a
        // file with fonts only leaves just the font row shown.
        settingsCheck.show(content.hasSettings)
        creditorsCheck.show(content.hasCreditors)
        licenseCheck.show(content.hasLicenses)
        tableProcessingCheck.show(content.hasTableProcessings)
        automationCheck.show(content.hasAutomations)
        fontCheck.show(content.hasFonts)

        dataContent = content
    }

    private fun onImportClicked()
    {
        // Closes the panel first. The selections are read afterwards, when the dispatcher is
        // built.
        onCancelClicked()

        // Does nothing further if applyArguments never stored content.
        dataContent?.let {
            ImportExportDispatcher(
                settingsCheck.isVisiblySelected,
                creditorsCheck.isVisiblySelected,
                licenseCheck.isVisiblySelected,
                tableProcessingCheck.isVisiblySelected,
                automationCheck.isVisiblySelected,
                fontCheck.isVisiblySelected,
                it.file
            ).import()
        }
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

        // Added last, after the close and help buttons.
        importButton = editorPanel.buttons.addButton("wrd_import") { onImportClicked() }
    }
}
