/*
 * Runs a modal creditor management window as a small state machine that swaps one panel at a time
 * into a single content box: the overview list, a create form or an edit form. Each time the
 * window is shown, the panel for the current state is built, and each later state change rebuilds
 * it. The callbacks of the create and edit forms lead back to the overview, except in direct-edit
 * mode, where saving closes the window. The overview panel is created once and reused, and its
 * list is refreshed whenever the overview is shown again.
 */
package li.netcat.proqr.creditmgmt

import javafx.scene.Node
import javafx.scene.Scene
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox
import javafx.stage.Modality
import javafx.stage.Stage
import javafx.stage.WindowEvent
import li.netcat.proqr.app.AppIcons
import li.netcat.proqr.app.ProQrInstance
import li.netcat.proqr.creditor.CreditorEditPanel
import li.netcat.proqr.settings.StagePositionPersistency
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.LayoutConstants

class CreditorManagementDialog {
    val dialogStage: Stage = AppIcons.installIcons(Stage())
    private val contentHolder = VBox()

    private var operationState = OperationState.OVERVIEW
    private var managementPanel: CreditorManagementEditPanel? = null
    /**
     * Creditor id that the next edit panel loads; it is cleared as soon as that panel has read it.
     */
    var editId: String? = null
    private var isDirectEdit = false

    private val stageHelper = StagePositionPersistency("CreditorManagementDialog", LayoutConstants.MANAGER_SCENE_WIDTH, LayoutConstants.MANAGER_SCENE_HEIGHT)

    /**
     * Must be called before the window is shown, because the WINDOW_SHOWN handler builds the
     * content from the state set here. The dialog then opens straight into the edit form.
     */
    fun initForDirectEdit(creditorId: String) {
        isDirectEdit = true
        editId = creditorId
        operationState = OperationState.EDIT
    }

    private fun onWindowAppear() {
        updateSceneContent()
    }

    private fun updateSceneContent() {
        contentHolder.children.clear()
        when (operationState) {
            OperationState.OVERVIEW -> {
                contentHolder.children.add(createCreditorManagementEditPanel())
                managementPanel?.updateList()
            }
            OperationState.CREATE_NEW -> contentHolder.children.add(createCreditorEditPanelNew())
            OperationState.EDIT -> contentHolder.children.add(createCreditorEditPanelUpdate())
        }
    }

    private fun createCreditorEditPanelNew(): Node {
        val creditorEditPanel = CreditorEditPanel(CreditorEditPanel.CreditorEditOptions.CREATE, ::onNewCreditorCreated)
        VBox.setVgrow(creditorEditPanel.widget, Priority.ALWAYS)
        return creditorEditPanel.widget
    }

    private fun createCreditorEditPanelUpdate(): Node {
        val creditorEditPanel = CreditorEditPanel(CreditorEditPanel.CreditorEditOptions.EDIT, ::onCreditorUpdated)
        creditorEditPanel.loadCreditor(this.editId)
        this.editId = null
        VBox.setVgrow(creditorEditPanel.widget, Priority.ALWAYS)
        return creditorEditPanel.widget
    }

    private fun onNewCreditorCreated(newId: String?) {
        showOverviewWithId(newId)
    }

    private fun onCreditorUpdated(newId: String?) {
        showOverviewWithId(newId)
    }

    /**
     * The desired id is handed to the overview panel before the state change, whose
     * updateSceneContent then refreshes the list. In direct-edit mode the overview panel may never
     * have been built, so the window simply closes.
     */
    private fun showOverviewWithId(newId: String?) {
        if (isDirectEdit) {
            onCloseRequest()
        } else {
            setDesiredSelectedId(newId)
            changeOperationState(OperationState.OVERVIEW)
        }
    }

    private fun setDesiredSelectedId(newId: String?) {
        managementPanel?.setDesiredSelectedId(newId)
    }

    private fun createCreditorManagementEditPanel(): Node {
        // Reuses the overview panel built earlier, so returning to the overview does not create a
        // new one.
        managementPanel?.let { return it.widget }
        val managementPanel = CreditorManagementEditPanel(::onCreateNewCreditorRequest, ::onEditCreditorRequest, ::onCloseRequest)
        VBox.setVgrow(managementPanel.widget, Priority.ALWAYS)
        this.managementPanel = managementPanel
        return managementPanel.widget
    }

    private fun onCreateNewCreditorRequest() {
        changeOperationState(OperationState.CREATE_NEW)
    }

    private fun onEditCreditorRequest(id: String) {
        this.editId = id
        changeOperationState(OperationState.EDIT)
    }

    private fun onCloseRequest() {
        dialogStage.close()
    }

    private fun changeOperationState(newState: OperationState) {
        // A request for the current state leaves the shown panel untouched.
        if (operationState == newState) return
        operationState = newState
        updateSceneContent()
    }

    init {
        stageHelper.attachTo(dialogStage)
        dialogStage.title = I18n.getString("wrd_manage_accounts")
        dialogStage.scene = Scene(contentHolder)
        // JavaFX accepts modality and owner only before the stage is first shown, so both are set
        // in the constructor.
        dialogStage.initModality(Modality.WINDOW_MODAL)
        dialogStage.initOwner(ProQrInstance.primaryStage)

        dialogStage.addEventHandler(WindowEvent.WINDOW_SHOWN){ onWindowAppear() }
    }

    private enum class OperationState {
        OVERVIEW,
        CREATE_NEW,
        EDIT
    }
}
