/*
 * Builds and runs the main window: a VBox holding a menu bar above one work panel, chosen from the
 * stored screen choice and the current creditor list. Each panel is created on first use and
 * cached in a field, so switching back to a screen reuses the same instance. Whether the window is
 * showing decides when store listeners are attached and when AutomationManager is started or shut
 * down. The first visibility change also closes the splash screen and may start an update check.
 * Tool menu items store a screen choice and then call updateScreenPanel, which rebuilds the menus
 * and swaps the content.
 */
package li.netcat.proqr.app

import java.awt.SplashScreen

import javafx.beans.value.ChangeListener
import javafx.scene.Node
import javafx.scene.Scene
import javafx.scene.control.Menu
import javafx.scene.control.MenuBar
import javafx.scene.control.RadioMenuItem
import javafx.scene.control.ToggleGroup
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox
import javafx.stage.Stage

import li.netcat.catbase.EnvironmentVersions
import li.netcat.catbase.days
import li.netcat.catbase.isQRIban
import li.netcat.catbase.log.TimestampProgressLogger
import li.netcat.catbasefx.thread.ExecuteOnUi
import li.netcat.proqr.about.AboutDialog
import li.netcat.proqr.acquire.AcquireLicenseDialog
import li.netcat.proqr.acquire.LicenseManager
import li.netcat.proqr.auto.AutomationPanel
import li.netcat.proqr.auto.model.AutomationManager
import li.netcat.proqr.creditmgmt.CreditorManagementDialog
import li.netcat.proqr.creditor.CreditorDataListStore
import li.netcat.proqr.creditor.CreditorEditPanel
import li.netcat.proqr.deliver.DeliveryOverviewDialog
import li.netcat.proqr.esrconvert.EsrConvertEditPanel
import li.netcat.proqr.export.ImportExportDialog
import li.netcat.proqr.fonts.FontManagerDialog
import li.netcat.proqr.help.UserManualDownloader
import li.netcat.proqr.license.LicenseTextDialog
import li.netcat.proqr.net.Services
import li.netcat.proqr.pslip.PslipEditPanel
import li.netcat.proqr.reference.ReferenceGeneratorPanel
import li.netcat.proqr.settings.GuiSettings
import li.netcat.proqr.settings.SettingsDialog
import li.netcat.proqr.settings.StagePositionPersistency
import li.netcat.proqr.settings.UserSettingsStore
import li.netcat.proqr.tabproc.TableProcessingPanel
import li.netcat.proqr.tabproc.model.TableProcessingManager
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.addMenu
import li.netcat.proqr.util.addRadioMenu
import li.netcat.proqr.widgets.LayoutConstants
import li.netcat.proqr.widgets.asStandardMenu
import li.netcat.proqr.widgets.asStandardMenuBar

/**
 * Takes over primaryStage in init: position persistence, title, icons, the scene and a showing
 * listener are all set on it.
 */
class ApplicationScene(val primaryStage: Stage) {
    /**
     * Whether the store listeners and the automation manager are active,
     * i.e. whether the main window is currently showing.
     */
    var isRunning = false

    /**
     * Used to be able to do certain things only one time at startup.
     */
    var initializationDone = false

    /**
     * Root of the scene; updateScreenPanel clears it and refills it with the menu bar followed by
     * exactly one panel.
     */
    private val contentHolder = VBox()
    /**
     * Panel fields stay null until their screen is first shown, then keep the same instance for
     * later switches.
     */
    var creditorEditPanel: CreditorEditPanel? = null
    var pslipEditPanel: PslipEditPanel? = null
    var esrConvertPanel: EsrConvertEditPanel? = null
    var tableProcessingPanel: TableProcessingPanel? = null
    var referenceGeneratorPanel: ReferenceGeneratorPanel? = null
    var automationPanel: AutomationPanel? = null
    /**
     * Null means no screen is chosen; updateScreenPanel then picks a default, and it forces null
     * while no creditor exists.
     */
    var mainTargetScreenField: MainScreenEnum? = null
    private val stageHelper = StagePositionPersistency("MainStage", LayoutConstants.MAIN_STAGE_WIDTH, LayoutConstants.MAIN_STAGE_HEIGHT)
    /**
     * Both listeners are kept in fields so the same instances can later be passed to
     * removeListener when the window hides.
     */
    private val userSettingChangeListener = ChangeListener<Any?> { _, _, _ -> updateSettingsDependentItems() }
    private val creditorListChangeListener = ChangeListener<Any?> { _, _, _ -> updateScreenPanel() }
    /**
     * Limits maybeCheckForUpgrade to a single run per instance.
     */
    private var upgradeChecked = false
    /**
     * Created once and reused; createMenuBar only replaces its menus.
     */
    private var myMenuBar: MenuBar? = null
    /**
     * These radio items are reassigned whenever the Tool menu is built, which happens only while a
     * creditor exists; updateScreenPanel reaches them through safe calls, so null is tolerated.
     */
    var singleMenuItem: RadioMenuItem? = null
    var esrMenuItem: RadioMenuItem? = null
    var tableProcessingMenuItem: RadioMenuItem? = null
    var referenceMenuItem: RadioMenuItem? = null
    var automationMenuItem: RadioMenuItem? = null

    init {
        stageHelper.setDefaultPosition(20.0, 20.0)
        stageHelper.attachTo(primaryStage)
        primaryStage.title = I18n.getString("wrd_qr_bill")
        primaryStage.scene = Scene(contentHolder)

        // Restores the screen last chosen, as stored by setMainTargetScreen.
        mainTargetScreenField = MainScreenEnum.mainScreenForName(GuiSettings.currentMainPanel)

        // Check for new update when the startup loading has completed
        // and the main dialog and loading splash is visible.
        primaryStage.showingProperty().addListener { _, _, isShowing -> onMainWindowVisibilityChange(isShowing) }
        AppIcons.installIcons(primaryStage)

        updateScreenPanel()
        updateSettingsDependentItems()
        // Makes sure the automation panel exists even when another screen is shown, because the
        // next line dereferences automationPanel with !!.
        createAutomationPanel()

        // Progress from AutomationManager is written into the automation panel's log, whichever
        // screen is visible.
        AutomationManager.logger = TimestampProgressLogger(automationPanel!!.log)
    }

    /**
     * The first call, whether showing or not, closes any splash screen and may check for an
     * upgrade. isRunning records the last state, so a repeated event with the same value changes
     * nothing.
     */
    private fun onMainWindowVisibilityChange(showing: Boolean) {
        if (!initializationDone) {
            SplashScreen.getSplashScreen()?.close()
            maybeCheckForUpgrade()
            initializationDone = true
        }
        if (!isRunning && showing) {

            // While showing, a settings timestamp change refreshes settings-dependent items and a
            // creditor list change rebuilds the whole screen.
            UserSettingsStore.userSettingTimestamp.addListener(userSettingChangeListener)
            CreditorDataListStore.creditorDataTimestamp.addListener(creditorListChangeListener)

            AutomationManager.startUp()
            TableProcessingManager.load()

            isRunning = true
        } else if (isRunning && !showing) {
            UserSettingsStore.userSettingTimestamp.removeListener(userSettingChangeListener)
            CreditorDataListStore.creditorDataTimestamp.removeListener(creditorListChangeListener)

            // On hiding, the listeners are removed and automation is shut down;
            // TableProcessingManager gets no matching call.
            AutomationManager.shutDown()

            isRunning = false
        }
    }

    /**
     * Only the single-bill panel depends on settings; nothing happens if it was never created.
     */
    private fun updateSettingsDependentItems() {
        pslipEditPanel?.updateSettingsAndChoiceDependentItems()
    }

    /**
     * Choice rules: with no creditors the choice is cleared and stored as cleared. With creditors
     * but no choice, a default is picked: exactly one creditor whose IBAN passes isQRIban gives
     * ESR_CONVERTER, and anything else (two creditors, or one plain IBAN) gives MANUAL. An
     * existing choice is kept.
     */
    private fun updateScreenPanel() {
        val dataList = CreditorDataListStore.getCreditorDataList()
        with(contentHolder) {
            // Cached panel nodes are re-added later, so old children must be removed first.
            children.clear()

            val isCreditorDefined = dataList.creditors.isNotEmpty()

            when {
                !isCreditorDefined -> setMainTargetScreen(null)
                mainTargetScreenField == null -> {
                    if (dataList.creditors.size == 1 && dataList.creditors[0].iban.isQRIban()) {
                        setMainTargetScreen(MainScreenEnum.ESR_CONVERTER)
                    } else {
                        setMainTargetScreen(MainScreenEnum.MANUAL)
                    }
                }
            }

            // The menu bar is rebuilt on every call, because its contents depend on whether a
            // creditor exists.
            children.add(createMenuBar(isCreditorDefined))

            // Without a creditor only the first-create creditor form is offered.
            if (!isCreditorDefined) {
                children.add(createCreditorEditPanel())
            } else if (mainTargetScreenField == MainScreenEnum.ESR_CONVERTER) {
                children.add(createEsrConvertPanel())
                // The Tool menu was just rebuilt with new radio items, so the item matching the
                // screen is selected again here.
                esrMenuItem?.apply {
                    this.isSelected = true
                }
            } else if (mainTargetScreenField == MainScreenEnum.MANUAL) {
                children.add(createPslipEditPanel())
                singleMenuItem?.apply {
                    this.isSelected = true
                }
            } else if (mainTargetScreenField == MainScreenEnum.TABLE_PROCESSING) {
                children.add(createTableProcessingEditPanel())
                tableProcessingMenuItem?.apply {
                    this.isSelected = true
                }
            } else if (mainTargetScreenField == MainScreenEnum.REFERENCE_GENERATOR) {
                children.add(createReferenceGeneratorEditPanel())
                referenceMenuItem?.apply {
                    this.isSelected = true
                }
            } else if (mainTargetScreenField == MainScreenEnum.AUTOMATION) {
                children.add(createAutomationPanel())
                automationMenuItem?.apply {
                    this.isSelected = true
                }
            } else {
                // Fallback for any other choice value: the single-bill panel is shown and no radio
                // item is selected.
                children.add(createPslipEditPanel())
            }
        }
    }

    private fun maybeCheckForUpgrade() {
        if (upgradeChecked) {
            return
        }
        upgradeChecked = true
        val globalSettings = UserSettingsStore.globalUserSettings
        val lastCheck = globalSettings.lastUpdateCheckMs
        val now = System.currentTimeMillis()
        // On the very first run only the current time is stored; no network check is made.
        if (lastCheck == 0L) {
            globalSettings.lastUpdateCheckMs = now
            UserSettingsStore.globalUserSettings = globalSettings
        } else {
            // The older the running release, the more often updates are checked
            val checkInterval = if (ProQrInstance.isReleaseOlderThan(600.days)) {
                0.days
            } else if (ProQrInstance.isReleaseOlderThan(300.days)) {
                2.days
            } else if (ProQrInstance.isReleaseOlderThan(200.days)) {
                10.days
            } else {
                30.days
            }

            // Strictly less than, so a check exactly one interval old does not yet trigger a
            // request.
            if (lastCheck + checkInterval < now) {
                Services.getReleaseNotes(true) { relInfo ->
                    relInfo.latestVersion?.apply {
                        // The timestamp advances, and is stored, only when the reply carries a latest
                        // version, and the About dialog opens only when that version is newer than
                        // this build. The settings in use are stored, as they may have changed since.
                        UserSettingsStore.globalUserSettings = UserSettingsStore.globalUserSettings.apply { lastUpdateCheckMs = now }
                        if (this > ProQrInstance.THIS_RELEASE_VERSION) {
                            val dialog = AboutDialog(relInfo)
                            dialog.show()
                        }
                    }
                }
            }
        }
    }

    /**
     * The creditor form is opened in FIRST_CREATE mode and cached like the other panels.
     */
    private fun createCreditorEditPanel(): Node {
        var editPanel = creditorEditPanel
        if (editPanel == null) {
            editPanel = CreditorEditPanel(CreditorEditPanel.CreditorEditOptions.FIRST_CREATE, null)
            VBox.setVgrow(editPanel.widget, Priority.ALWAYS)
            creditorEditPanel = editPanel
        }
        return editPanel.widget
    }

    private fun createMenuBar(isCreditorDefined: Boolean) : MenuBar {
        val menuBar = myMenuBar ?: MenuBar().asStandardMenuBar().also {
            myMenuBar = it
        }

        // On Mac the menu bar is set to use the system menu bar immediately and then set again
        // through ExecuteOnUi.
        if (EnvironmentVersions.isMac()) {
            menuBar.useSystemMenuBarProperty().set(true)
            ExecuteOnUi {
                menuBar.useSystemMenuBarProperty().set(true)
            }
        }

        // Menus are cleared because the same MenuBar instance is reused.
        menuBar.menus.clear()

        // Order is File, then Tool and Delivery only when a creditor exists, then License and
        // Help.
        menuBar.menus.add(createFileMenu(isCreditorDefined))
        if (isCreditorDefined) {
            menuBar.menus.add(createToolMenu(isCreditorDefined))
            menuBar.menus.add(createDeliveryMenu(isCreditorDefined))
        }
        menuBar.menus.add(createLicenseMenu(isCreditorDefined))
        menuBar.menus.add(createHelpMenu(isCreditorDefined))

        return menuBar
    }

    /**
     * Unlike the table, reference and automation panels, this panel and the ESR panel refresh
     * their list on reuse and always reapply settings-dependent items.
     */
    private fun createPslipEditPanel(): Node {
        var editPanel = pslipEditPanel
        if (editPanel == null) {
            // The panel calls back with a creditor id to open that creditor directly in the
            // management dialog.
            editPanel = PslipEditPanel(this::onEditSingleCreditorRequest)
            VBox.setVgrow(editPanel.widget, Priority.ALWAYS)
            pslipEditPanel = editPanel
        } else {
            editPanel.updateList()
        }
        updateSettingsDependentItems()
        return editPanel.widget
    }

    private fun createEsrConvertPanel(): Node {
        var editPanel = esrConvertPanel
        if (editPanel == null) {
            // Shares the same creditor-edit callback as the single-bill panel.
            editPanel = EsrConvertEditPanel(this::onEditSingleCreditorRequest)
            VBox.setVgrow(editPanel.widget, Priority.ALWAYS)
            esrConvertPanel = editPanel
        } else {
            editPanel.updateList()
        }
        updateSettingsDependentItems()
        return editPanel.widget
    }

    private fun createTableProcessingEditPanel(): Node {
        var editPanel = tableProcessingPanel
        if (editPanel == null) {
            // Created once and returned unchanged on later calls; no refresh is done on reuse.
            editPanel = TableProcessingPanel()
            VBox.setVgrow(editPanel.widget, Priority.ALWAYS)
            tableProcessingPanel = editPanel
        }
        return editPanel.widget
    }

    private fun createReferenceGeneratorEditPanel(): Node {
        var editPanel = referenceGeneratorPanel
        if (editPanel == null) {
            editPanel = ReferenceGeneratorPanel()
            VBox.setVgrow(editPanel.widget, Priority.ALWAYS)
            referenceGeneratorPanel = editPanel
        }
        return editPanel.widget
    }

    private fun createAutomationPanel(): Node {
        var editPanel = automationPanel
        if (editPanel == null) {
            editPanel = AutomationPanel()
            VBox.setVgrow(editPanel.widget, Priority.ALWAYS)
            automationPanel = editPanel
        }
        return editPanel.widget
    }

    /**
     * Import and settings are always present, so data can be imported before any creditor exists;
     * account, font and export entries need a creditor.
     */
    private fun createFileMenu(isCreditorDefined: Boolean): Menu {
        val menu = Menu(I18n.getString("wrd_file")).asStandardMenu()
        with(menu.items) {
            if (isCreditorDefined) {
                addMenu("wrd_manage_accounts_") { onManageCreditorClicked() }
                addMenu("wrd_manage_fonts_") { onManageFontsClicked() }
                addMenu("wrd_export_") { onExportClicked() }
            }
            addMenu("wrd_import_") { onImportClicked() }
            addMenu("wrd_settings_") { onSettingsClicked() }
        }
        return menu
    }

    /**
     * Each click builds a new dialog rather than reusing an open one.
     */
    private fun onManageCreditorClicked() {
        val dialog = createCreditorManagementDialog()
        dialog.dialogStage.show()
    }

    private fun onManageFontsClicked() {
        val dialog = FontManagerDialog()
        dialog.show()
    }

    private fun onExportClicked() {
        val dialog = ImportExportDialog(null)
        dialog.show()
    }

    private fun onImportClicked() {
        ImportExportDialog.onImportClicked()
    }

    private fun onSettingsClicked() {
        val dialog = SettingsDialog()
        dialog.dialogStage.show()
    }

    private fun createCreditorManagementDialog(): CreditorManagementDialog {
        return CreditorManagementDialog()
    }

    private fun createToolMenu(isCreditorDefined: Boolean): Menu {
        val menu = Menu(I18n.getString("wrd_tool")).asStandardMenu()
        with(menu.items) {
            if (isCreditorDefined) {
                // A new ToggleGroup is made per build, so at most one tool item is selected and
                // the fields point to the newest items.
                val togGroup = ToggleGroup()
                singleMenuItem =
                        addRadioMenu("wrd_create_new_qr_bill", togGroup) { onSingleEditClicked() }
                esrMenuItem =
                        addRadioMenu("wrd_convert_esr_bills", togGroup) { onEsrConverterClicked() }
                referenceMenuItem =
                        addRadioMenu("wrd_reference_number_generator", togGroup) { onReferenceGeneratorClicked() }
                tableProcessingMenuItem =
                        addRadioMenu("wrd_create_qr_bills_from_table", togGroup) { onTableProcessingClicked() }
                automationMenuItem =
                        addRadioMenu("wrd_automations", togGroup) { onAutomationClicked() }
            }
        }
        return menu
    }

    private fun createDeliveryMenu(isCreditorDefined: Boolean): Menu {
        val menu = Menu(I18n.getString("wrd_delivery")).asStandardMenu()
        with(menu.items) {
            if (isCreditorDefined) {
                addMenu("wrd_sent_qr_bills_") { val dlg = DeliveryOverviewDialog()
                    dlg.show()
                }
            }
        }
        return menu
    }

    /**
     * initForDirectEdit must run before the stage is shown so the dialog opens on the given
     * creditor.
     */
    private fun onEditSingleCreditorRequest(creditorId: String) {
        val dialog = createCreditorManagementDialog()
        dialog.initForDirectEdit(creditorId)
        dialog.dialogStage.show()
    }

    /**
     * Each tool handler stores the choice first, because updateScreenPanel reads
     * mainTargetScreenField to pick the panel.
     */
    private fun onEsrConverterClicked() {
        setMainTargetScreen(MainScreenEnum.ESR_CONVERTER)
        updateScreenPanel()
    }

    private fun onSingleEditClicked() {
        setMainTargetScreen(MainScreenEnum.MANUAL)
        updateScreenPanel()
    }

    private fun onTableProcessingClicked() {
        setMainTargetScreen(MainScreenEnum.TABLE_PROCESSING)
        updateScreenPanel()
    }

    private fun onReferenceGeneratorClicked() {
        setMainTargetScreen(MainScreenEnum.REFERENCE_GENERATOR)
        updateScreenPanel()
    }

    private fun onAutomationClicked() {
        setMainTargetScreen(MainScreenEnum.AUTOMATION)
        updateScreenPanel()
    }

    /**
     * Keeps the field and the persisted setting in step; null clears the stored panel name.
     */
    private fun setMainTargetScreen(mainScreen: MainScreenEnum?) {
        mainTargetScreenField = mainScreen
        if (mainScreen == null) {
            GuiSettings.currentMainPanel = ""
        } else {
            GuiSettings.currentMainPanel = mainScreen.persistName
        }
    }

    private fun createHelpMenu(isCreditorDefined: Boolean): Menu {
        val menu = Menu(I18n.getString("wrd_help")).asStandardMenu()
        with(menu.items) {
            addMenu("wrd_about_this_app_") { val dlg = AboutDialog()
                dlg.show()
            }
            addMenu("wrd_open_user_manual_") { UserManualDownloader().downloadAndOpenUserManual() }
        }
        return menu
    }

    /**
     * The license agreement is always listed; buying a license and showing license bills require a
     * creditor.
     */
    private fun createLicenseMenu(isCreditorDefined: Boolean): Menu {
        val menu = Menu(I18n.getString("wrd_license")).asStandardMenu()
        with(menu.items) {
            addMenu("wrd_license_agreement_") {
                with(LicenseTextDialog()) {
                    show()
                }
            }
            if (isCreditorDefined) {
                addMenu("wrd_acquire_license_") { val dlg = AcquireLicenseDialog()
                    dlg.show()
                }
                addMenu("wrd_show_license_bills_") { LicenseManager.openBillOrFolder() }
            }
        }
        return menu
    }

}
