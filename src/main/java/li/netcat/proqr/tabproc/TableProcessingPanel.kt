/*
 * Builds the main table-processing screen: a hint for when no configurations exist, one
 * TableProcessingWidget per configuration, a create button, a shared log and a button that opens
 * the last save location. The layout is assembled once in init. The configuration list is rebuilt
 * from TableProcessingManager whenever its version value changes. Widgets report saved results
 * through a callback that records a folder and decides whether the open button is shown.
 */
package li.netcat.proqr.tabproc

import java.io.File

import javafx.application.Platform
import javafx.scene.control.Button
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox

import li.netcat.catbase.log.TimestampProgressLogger
import li.netcat.proqr.auto.editor.AutoEditModel
import li.netcat.proqr.tabproc.model.TableProcessingManager
import li.netcat.proqr.util.HelpLink
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.LocalFileOpener
import li.netcat.proqr.widgets.EditorPanel
import li.netcat.proqr.widgets.HintWidget
import li.netcat.proqr.widgets.LabeledLogViewer
import li.netcat.proqr.widgets.VerticalButtonBox
import li.netcat.proqr.widgets.asEditorContentWithTitleAndAppendix
import li.netcat.proqr.widgets.setExpose

class TableProcessingPanel {

    private val editorPanel = EditorPanel(
        I18n.getString("wrd_create_qr_bills_from_table"))
    val innerGrid = VBox().asEditorContentWithTitleAndAppendix()
    val widget = editorPanel.widget

        private val tableProcessingHint = HintWidget(
        I18n.getString("sen_table_processing_hint")
    )

    val configurationBox = VBox(20.0)

    private val log = LabeledLogViewer(
        I18n.getString("wrd_process_log")
    )

    /**
     * Holds the folder of the most recently saved result and is null until a widget reports one.
     * updateControls never clears it, so it survives rebuilds of the list.
     */
    private var lastSaveLocation: File? = null
    private fun onSaveLocationArrived(file: File) {
        // A regular file is reduced to its folder, so a saved out/a.pdf yields out. A directory,
        // or a path that is not an existing regular file, is kept unchanged.
        lastSaveLocation = if (file.isFile) {
            file.parentFile
        } else {
            file
        }
        updateOpenButtonExpose()
    }

    private val openButton: Button

    private fun updateOpenButtonExpose() {
        // The button is shown only when a location is recorded and at least one configuration
        // exists, so deleting the last configuration hides it again.
        val expose = lastSaveLocation != null && TableProcessingManager.tableProcessings.isNotEmpty()
        openButton.setExpose(expose)
    }

    private fun updateControls() {
        // Old widgets are dropped and new ones are built on every call, so none outlives the
        // configuration it was made for.
        configurationBox.children.clear()
        val empty = TableProcessingManager.tableProcessings.isEmpty()
        tableProcessingHint.widget.setExpose(empty)
        log.widget.setExpose(!empty)
        configurationBox.setExpose(!empty)

        // One logger is created per rebuild and shared by every widget, so all configurations
        // write to the same log view.
        val logger = TimestampProgressLogger(log)
        TableProcessingManager.tableProcessings.forEach {
            val widget = TableProcessingWidget(it, logger)
            widget.resultFileCallback = this::onSaveLocationArrived
            configurationBox.children.add(widget.widget)
        }
        updateOpenButtonExpose()
    }

    private fun createConfiguration() {
        val model = AutoEditModel(TableProcessingManager.getCreateSource())
        TableProcessingCreateDialog(model).show()
    }

    private fun exitClicked() {
        Platform.exit()
    }

    private fun openSaveLocation() {
        lastSaveLocation?.let {
            LocalFileOpener.openFile(it)
        }
    }

    init {

        val box = VerticalButtonBox()
        box.addButton("wrd_create_configuration", this::createConfiguration)

        val openButtonBox = VerticalButtonBox()
        openButton = openButtonBox.addButton("wrd_open_save_location", this::openSaveLocation)
        // Hidden at start; after that, updateOpenButtonExpose decides its visibility.
        openButton.setExpose(false)

        innerGrid.children.addAll(tableProcessingHint.widget, configurationBox, box.widget, log.widget, openButtonBox.widget)

        editorPanel.fitToHeight()
        log.textArea.prefRowCount = 200
        VBox.setVgrow(log.widget, Priority.ALWAYS)

        editorPanel.buttons.addButton("wrd_exit", this::exitClicked)
        editorPanel.buttons.addHelpButton(HelpLink.N_10_CREATE_WITH_TABLE)

        editorPanel.addContent(innerGrid)


        // Any change of the version value triggers a full rebuild; the old and new values are
        // ignored.
        TableProcessingManager.tableProcessingsVersion.addListener {  _, _, _ ->
            updateControls()
        }

        // Initial build, needed because the listener reacts only to later changes.
        updateControls()
    }

}
