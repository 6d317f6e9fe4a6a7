/*
 * Builds the automations screen: a table that mirrors AutomationManager.automations, a button to
 * create an automation, and a log viewer. The table cells are bindings, so they follow changes to
 * each automation's settings and running state. Create, edit and delete open dialogs or
 * confirmations and then act through AutomationManager. A hint takes the place of the table while
 * the list is empty.
 */
package li.netcat.proqr.auto

import javafx.application.Platform
import javafx.beans.binding.Bindings
import javafx.collections.ListChangeListener
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox

import li.netcat.catbase.formatMsg
import li.netcat.catbase.log.ProgressLogger
import li.netcat.proqr.auto.editor.AutoCreateDialog
import li.netcat.proqr.auto.editor.AutoEditDialog
import li.netcat.proqr.auto.editor.AutoEditModel
import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.auto.model.Automation
import li.netcat.proqr.auto.model.AutomationManager
import li.netcat.proqr.util.EnvironmentUtils
import li.netcat.proqr.util.HelpLink
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.Confirmation
import li.netcat.proqr.widgets.EditorPanel
import li.netcat.proqr.widgets.HintWidget
import li.netcat.proqr.widgets.LabeledLogViewer
import li.netcat.proqr.widgets.TableWidget
import li.netcat.proqr.widgets.VerticalButtonBox
import li.netcat.proqr.widgets.asEditorContentWithTitleAndAppendix
import li.netcat.proqr.widgets.setExpose

/**
 * The automations screen: the list of automations with their state, and the log that all of them
 * write to.
 */
class AutomationPanel {

    private val editorPanel = EditorPanel(I18n.getString("wrd_automations"))
    private val innerGrid = VBox().asEditorContentWithTitleAndAppendix()
    val widget = editorPanel.widget

    private val hint = HintWidget(I18n.getString("sen_automation_hint"))

    private val table = TableWidget<Automation>()

    private val logViewer = LabeledLogViewer(I18n.getString("wrd_process_log"))

    /**
     * The automations log
     */
    val log: ProgressLogger = logViewer

    init {
        // Each cell binds to autoSettingsProperty. When Automation.update replaces the settings
        // object, the type and folder texts recompute without reloading the table.
        table.addColumn(I18n.getString("wrd_automation_type"), 100) { automation ->
            Bindings.createStringBinding({ getTypeText(automation.autoSettings) }, automation.autoSettingsProperty)
        }
        table.addColumn(I18n.getString("wrd_monitored_folder"), 135) { automation ->
            Bindings.createStringBinding({ getFolderText(automation.autoSettings) }, automation.autoSettingsProperty)
        }
        // Follows the running property, which Automation.startMonitor and stopMonitor switch.
        table.addColumn(I18n.getString("wrd_status"), 70) { automation ->
            Bindings.createStringBinding({
                I18n.getString(if (automation.running.value) "wrd_running" else "wrd_stopped")
            }, automation.running)
        }
        table.addEditDeleteColumn(::onEdit, ::onDelete)
        table.bindItemsToHeightAsSmallTable()
        // bindContent copies every change in the manager's list into table.model, so adding or
        // removing automations there updates the table.
        Bindings.bindContent(table.model, AutomationManager.automations)

        val box = VerticalButtonBox()
        box.addButton("wrd_create_automation", ::createAutomation)

        innerGrid.children.addAll(hint.widget, table.widget, box.widget, logViewer.widget)

        editorPanel.fitToHeight()
        // The large row count plus vertical grow lets the log take the remaining height.
        logViewer.textArea.prefRowCount = 200
        VBox.setVgrow(logViewer.widget, Priority.ALWAYS)

        editorPanel.buttons.addButton("wrd_exit", ::exitClicked)
        editorPanel.buttons.addHelpButton(HelpLink.N_18_AUTOMATIONS)

        editorPanel.addContent(innerGrid)

        // The listener and the direct call below keep the hint and the table in step, including
        // when the list is already empty at start.
        AutomationManager.automations.addListener(ListChangeListener { updateControls() })
        updateControls()
    }

    private fun updateControls() {
        val empty = AutomationManager.automations.isEmpty()
        hint.widget.setExpose(empty)
        table.widget.setExpose(!empty)
    }

    private fun getTypeText(settings: AutoSettings): String {
        // An unknown type shows its raw string; for example, "foo" is shown as "foo".
        return when (settings.autoType) {
            "table" -> I18n.getString("wrd_process_table")
            "esr" -> I18n.getString("wrd_convert_esr")
            "qrPatch" -> I18n.getString("wrd_qr_patch")
            else -> settings.autoType
        }
    }

    private fun getFolderText(settings: AutoSettings): String {
        // A blank or whitespace-only folder shows the default prompt dir. Automation.createFolders
        // also watches this folder when the setting is blank.
        return settings.monitoredFolder.trim().ifEmpty { EnvironmentUtils.monitoredFolderPromptDir }
    }

    private fun createAutomation() {
        // The model's source supplies the new record, and saving it goes back to the manager.
        AutoCreateDialog(AutoEditModel(AutomationManager.getCreateSource())).show()
    }

    private fun onEdit(automation: Automation) {
        // Nothing opens if the automation was deleted meanwhile.
        AutomationManager.getUpdateSource(automation.autoSettings.id)?.let {
            AutoEditDialog(AutoEditModel(it)).show()
        }
    }

    private fun onDelete(automation: Automation) {
        // The question names the same folder text that the table shows for this row.
        val message = I18n.getString("sen_delete_automation_question").formatMsg(getFolderText(automation.autoSettings))
        val title = I18n.getString("wrd_delete_automation")
        if (Confirmation.confirm(message, title)) {
            AutomationManager.deleteAutomation(automation)
        }
    }

    private fun exitClicked() {
        // Ends the JavaFX application, which runs ProQrApplication.stop and so writes the pending
        // GUI settings.
        Platform.exit()
    }
}
