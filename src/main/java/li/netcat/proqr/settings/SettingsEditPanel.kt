/*
 * Lets the user edit the general settings or those of one chosen account, using three sub-panels
 * held in an accordion. When the creditor combo changes, the GUI values of the previous selection
 * are saved into the edit model. A clone of the new selection's settings is then loaded into the
 * sub-panels and kept in loadedSettings. A checkbox marks whether an account uses its own
 * settings; while it is shown and cleared, the accordion is disabled. Save stores the GUI values
 * and commits the model, Cancel rolls back and reloads, and both then call doneCallback.
 */
package li.netcat.proqr.settings

import javafx.beans.value.ChangeListener
import javafx.beans.value.ObservableValue
import javafx.collections.ObservableList
import javafx.scene.layout.VBox
import li.netcat.proqr.creditor.CreditorComboBox
import li.netcat.proqr.creditor.CreditorData
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.AccordionWidget
import li.netcat.proqr.widgets.CheckBoxWidget
import li.netcat.proqr.widgets.EditorPanel
import li.netcat.proqr.widgets.asEditorContentWithTitleAndAppendix
import li.netcat.proqr.widgets.setExpose

class SettingsEditPanel(private val doneCallback: (()->Unit)) {

    private val editorPanel = EditorPanel()
    val widget = editorPanel.widget

    private val dataEntryPanel = DataInputSettingsDataPanel()
    private val presentationPanel = PresentationSettingsDataPanel()
    private val dataOutputPanel = DataOutputSettingsDataPanel()

    private val accountPanel = VBox().asEditorContentWithTitleAndAppendix()
    private val creditorCombo = CreditorComboBox(I18n.getString("wrd_settings_for_account"))
    private val accordionWidget = AccordionWidget()
    private val specificCheckbox = CheckBoxWidget(I18n.getString("wrd_dedicated_configuration"))

    private val editModel = SettingsEditModel()


    private fun configureAccountPanel() {
        creditorCombo.twoRowLayout()
        creditorCombo.enableGeneralCreditorSelection(I18n.getString("wrd_general_settings"))
        creditorCombo.setPersistenceId("SettingsCreditorChoice")
        accountPanel.children.addAll(creditorCombo.widget, specificCheckbox.widget)

        creditorCombo.comboBox.valueProperty().addListener(object: ChangeListener<CreditorData?> {
            override fun changed(observable: ObservableValue<out CreditorData?>?, oldValue: CreditorData?, newValue: CreditorData?) {
                updateAccountDependencies()
            }
        })
    }


    /**
     * Kept in a field so the same instance can be removed and re-added around reloads.
     */
    private val checkListener = object : ChangeListener<Boolean?> {
        override fun changed(observable: ObservableValue<out Boolean?>?, oldValue: Boolean?, newValue: Boolean?) {
            storeCheckAndUpdateAccordionEnabled()
        }
    }


    private fun addCheckListener() {
        specificCheckbox.widget.selectedProperty().addListener(checkListener)
    }


    private fun removeCheckListener() {
        specificCheckbox.widget.selectedProperty().removeListener(checkListener)
    }


    private fun loadCheckAndUpdateAccordionEnabled() {
        loadedSettings?.let {
            val specificChecked = editModel.isSpecificChecked(it.accountId)
            specificCheckbox.widget.setSelected(specificChecked)
        }
        updateAccordionEnabled()
    }


    private fun storeCheckAndUpdateAccordionEnabled() {
        loadedSettings?.let {
            val isChecked = specificCheckbox.widget.isSelected()
            editModel.setSpecificChecked(it.accountId, isChecked)
        }
        updateAccordionEnabled()
    }


    /**
     * Example: with the general entry selected the checkbox is hidden, so the accordion stays
     * enabled whatever the box holds.
     */
    private fun updateAccordionEnabled() {
        val specificSettingsAvailable =
            specificCheckbox.widget.isVisible() && accountPanel.isVisible()

        val enableAccordion = !specificSettingsAvailable || specificCheckbox.widget.isSelected()

        accordionWidget.widget.setDisable(! enableAccordion)
    }


    /**
     * Pairs the settings object shown in the GUI with its account id; a null id means the global
     * settings.
     */
    data class LoadedSettings(val accountId: String?, val settings: UserSettings)

    var loadedSettings: LoadedSettings? = null


    private fun updateAccountDependencies() {
        // Detached while the checkbox is set in code below, so loading a selection does not write
        // its check state back into the model.
        removeCheckListener()

        // Saves the edits of the previous selection before it is replaced; on the first call
        // loadedSettings is null and nothing is stored.
        storeCurrentGuiSettings()

        val selectedItem = creditorCombo.selectedItem
        val selectedId = selectedItem?.id
        // The general entry stands for the global settings (no account id)
        val accountId = if (selectedId == CreditorComboBox.GENERAL_ID) null else selectedId

        val showFormsSelectionPanel = accountId != null
        creditorCombo.label?.setExpose(showFormsSelectionPanel)

        specificCheckbox.widget.setExpose(showFormsSelectionPanel)

        val items = creditorCombo.comboBox.items
        // Example: with more than two entries the panel is shown; with exactly two it is shown
        // only if the entry at index 1 already has specific settings.
        val showSpecificPanel = items.size > 2 || (items.size == 2 && editModel.existsSpecificUserSettings(items[1].id))


        accountPanel.setExpose(showSpecificPanel)
        // Cloned so that storeGuiValuesTo writes into a copy, not into the object that load
        // returned.
        val settings = editModel.load(accountId).clone()
        loadGuiValuesFrom(settings)
        loadedSettings = LoadedSettings(accountId, settings)

        loadCheckAndUpdateAccordionEnabled()

        updateAccountDependenciesOfPanels(selectedItem, items)

        addCheckListener()
    }


    private fun updateAccountDependenciesOfPanels(newCreditor: CreditorData?, creditors: ObservableList<CreditorData>) {
        dataEntryPanel.updateAccountDependencies(newCreditor, creditors)
        presentationPanel.updateAccountDependencies(newCreditor, creditors)
        dataOutputPanel.updateAccountDependencies(newCreditor, creditors)
    }


    private fun storeCurrentGuiSettings() {
        loadedSettings?.let {
            storeGuiValuesTo(it.settings)
            editModel.store(it.accountId, it.settings)
        }
    }


    private fun onSaveClicked() {
        // The visible selection is stored first; otherwise its edits would be missing from the
        // commit.
        storeCurrentGuiSettings()
        editModel.commitStore()
        doneCallback()
    }


    private fun storeGuiValuesTo(settings: UserSettings) {
        dataEntryPanel.storeTo(settings)
        presentationPanel.storeTo(settings)
        dataOutputPanel.storeTo(settings)
    }


    private fun loadGuiValuesFrom(settings: UserSettings) {
        dataEntryPanel.loadFrom(settings)
        presentationPanel.loadFrom(settings)
        dataOutputPanel.loadFrom(settings)
    }


    private fun onCancelClicked() {
        // After the rollback, load yields the stored values again, so the GUI and loadedSettings
        // drop the discarded edits.
        editModel.rollbackStore()
        loadedSettings?.let {
            val settings = editModel.load(it.accountId)
            loadGuiValuesFrom(settings)
            loadedSettings = LoadedSettings(it.accountId, settings)
        }
        doneCallback()
    }


    init {
        configureAccountPanel()

        accordionWidget.addChild(dataEntryPanel.widget, I18n.getString("wrd_data_entry"), "entry")
        accordionWidget.addChild(presentationPanel.widget, I18n.getString("wrd_presentation"), "presentation")
        accordionWidget.addChild(dataOutputPanel.widget, I18n.getString("wrd_data_output"), "output")

        accordionWidget.persistWithKey("SettingsAccordion")

        editorPanel.buttons.addButton("wrd_cancel", this::onCancelClicked)
        editorPanel.buttons.addButton("wrd_save", this::onSaveClicked)

        editorPanel.addContent(accountPanel)
        editorPanel.addContent(accordionWidget.widget)

        // Loads whatever the combo already selects, because its value listener reacts only to
        // later changes.
        updateAccountDependencies()
        loadCheckAndUpdateAccordionEnabled()
    }
    
}
