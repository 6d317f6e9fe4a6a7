/*
 * Builds the creditor overview: a combo box for picking a creditor, buttons for new, edit and
 * delete, and help and close buttons. New, edit and close are forwarded to the owner through the
 * constructor callbacks, while delete is handled here after a confirmation dialog. Through the two
 * public methods the owner can set the id that should be preselected and trigger a list refresh.
 */
package li.netcat.proqr.creditmgmt

import javafx.scene.control.Alert
import javafx.scene.control.ButtonBar
import javafx.scene.control.ButtonType
import javafx.scene.layout.VBox
import li.netcat.proqr.creditor.CreditorDataListStore
import li.netcat.proqr.settings.UserSettingsStore
import li.netcat.proqr.util.HelpLink
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.EditorPanel
import li.netcat.proqr.widgets.VerticalButtonBox
import li.netcat.proqr.widgets.asEditorContentWithTitle

class CreditorManagementEditPanel(
    onNewRequestCallback: () -> Unit,
    val onEditRequestCallback: (String) -> Unit,
    val onCloseRequestCallback: () -> Unit,
) {
    private val editorPanel = EditorPanel(I18n.getString("wrd_manage_credit_accounts"))
    val widget = editorPanel.widget

    private val dataPanel = CreditorManagementDataPanel()

    init {
        val content = VBox()
        content.asEditorContentWithTitle()
        content.children.add(dataPanel.widget)

        val buttons = VerticalButtonBox()
        buttons.addButton("wrd_new_account", onNewRequestCallback)
        buttons.addButton("wrd_edit_account", ::editButtonClicked)
        buttons.addButton("wrd_delete_account", ::deleteButtonClicked)
        content.children.add(buttons.widget)

        editorPanel.addContent(content)
        editorPanel.buttons.addHelpButton(HelpLink.N_02_CREDITOR_CONFIG)
        editorPanel.buttons.addButton("wrd_close", ::closeButtonClicked)
    }

    private fun editButtonClicked() {
        // Does nothing when no creditor is selected; otherwise passes the selected creditor's id
        // to the owner.
        val selectedCreditor = dataPanel.selectedCreditor ?: return
        onEditRequestCallback(selectedCreditor.id)
    }

    private fun deleteButtonClicked() {
        // Does nothing when no creditor is selected; otherwise the confirmation text ends with the
        // creditor's address text, so the user sees which entry is meant.
        val creditorData = dataPanel.selectedCreditor ?: return
        val buttonDelete = ButtonType(I18n.getString("wrd_delete_account"), ButtonBar.ButtonData.YES)
        val buttonCancel = ButtonType(I18n.getString("wrd_cancel"), ButtonBar.ButtonData.CANCEL_CLOSE)
        val addressText = creditorData.toBankIbanAddress()
        val confirmationText = I18n.getString("sen_delete_question") + "\n\n" + addressText
        val alert = Alert(Alert.AlertType.CONFIRMATION, confirmationText, buttonCancel, buttonDelete)
        alert.headerText = I18n.getString("wrd_delete_account")
        alert.showAndWait()
        // Removal happens only when the delete button, the one with YES data, was chosen. Then
        // both the creditor and the user setting stored under its id are removed, and the combo
        // list is reloaded.
        if (alert.result.buttonData == ButtonBar.ButtonData.YES) {
            CreditorDataListStore.deleteCreditor(creditorData.id)
            UserSettingsStore.deleteSpecificSetting(creditorData.id)

            dataPanel.updateList()
        }
    }

    private fun closeButtonClicked() {
        onCloseRequestCallback()
    }

    fun setDesiredSelectedId(newId: String?) {
        dataPanel.setDesiredSelectedId(newId)
    }

    fun updateList() {
        dataPanel.updateList()
    }
}
