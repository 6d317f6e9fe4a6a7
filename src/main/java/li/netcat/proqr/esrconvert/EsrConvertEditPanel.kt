/*
 * Each dropped PDF runs one conversion with the account chosen in the combo box. A
 * DelegatorProgressLogger is made for every drop and passes its lines to the panel's shared
 * logger. When that run is finished, its callback reaches onFinish, which writes the outcome line
 * and, on success, keeps the output folder and shows the open button. The creditor data is
 * validated before EsrConvertEngine starts, so a bad account stops the run before any file is
 * read.
 */
package li.netcat.proqr.esrconvert

import java.io.File

import javafx.event.EventHandler
import javafx.geometry.Pos
import javafx.scene.control.Button
import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox

import li.netcat.catbase.formatMsg
import li.netcat.catbase.log.DelegatorProgressLogger
import li.netcat.catbase.log.TimestampProgressLogger
import li.netcat.proqr.creditor.CreditorComboBox
import li.netcat.proqr.rendering.UserSettingsOutputFileHelper
import li.netcat.proqr.settings.UserSettingsStore
import li.netcat.proqr.util.HelpLink
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.LocalFileOpener
import li.netcat.proqr.util.SqrErrorFormatter
import li.netcat.proqr.widgets.EditorPanel
import li.netcat.proqr.widgets.FileDropTarget
import li.netcat.proqr.widgets.ImageButtonWidget
import li.netcat.proqr.widgets.ImageCache
import li.netcat.proqr.widgets.LabeledLogViewer
import li.netcat.proqr.widgets.VerticalButtonBox
import li.netcat.proqr.widgets.asEditorContentWithTitleAndAppendix
import li.netcat.proqr.widgets.setBubbleText
import li.netcat.proqr.widgets.setExpose
import li.netcat.swissqr.PaymentPartLayoutParameter
import li.netcat.swissqrmodel.SqrPaymentData
import li.netcat.swissqrmodel.SqrValidator

/**
 * Converts dropped PDF documents with ESR slips into documents with QR bills of the chosen
 * account. Output folder and layout come from that account's settings.
 */
class EsrConvertEditPanel(private val onEditCreditorRequest: (String) -> Unit) {

    private val editorPanel = EditorPanel(I18n.getString("wrd_convert_esr_bills"))
    val widget: VBox = editorPanel.widget

    private val creditorCombo = CreditorComboBox(I18n.getString("wrd_credit_account"))
    private val editButton = ImageButtonWidget(ImageCache.editImage, false)
    private val dropWidget = FileDropTarget(
        I18n.getString("wrd_drag_esr_file"),
        I18n.getString("wrd_drop_now")
    )
    private val log = LabeledLogViewer(I18n.getString("wrd_process_log"))
    /**
     * Shared by all drops; each run's DelegatorProgressLogger writes through it, so the viewer
     * shows every run in order.
     */
    private val logger = TimestampProgressLogger(log)

    /**
     * Folder of the most recent successful output; null until the first success, and
     * openSaveLocation does nothing while it is null.
     */
    private var lastSaveLocation: File? = null
    private val openButton: Button

    init {
        val innerGrid = VBox().asEditorContentWithTitleAndAppendix()

        val creditorRow = HBox(4.0)
        creditorRow.alignment = Pos.BOTTOM_LEFT
        HBox.setHgrow(creditorCombo.widget, Priority.ALWAYS)
        creditorRow.children.addAll(creditorCombo.widget, editButton.widget)
        editButton.button.setBubbleText(I18n.getString("wrd_edit_account"))
        editButton.button.onAction = EventHandler { onEditClicked() }

        creditorCombo.setPersistenceId("EsrSelectedCreditorId")
        // The ESR reference becomes a QR reference, which needs a QR-IBAN.
        creditorCombo.comboBox.valueProperty().addListener { _, _, _ -> creditorCombo.requireQrIban() }
        // The listener only fires on later changes, so the first choice is checked here once.
        creditorCombo.requireQrIban()

        dropWidget.dropCallback = this::onFileDropped

        val box = VerticalButtonBox()
        openButton = box.addButton("wrd_open_save_location", this::openSaveLocation)
        // Hidden until a converted document has been saved.
        openButton.setExpose(false)

        innerGrid.children.addAll(creditorRow, dropWidget.widget, log.widget, box.widget)

        editorPanel.fitToHeight()
        // The large row count plus vertical grow lets the log take the remaining height.
        log.textArea.prefRowCount = 200
        VBox.setVgrow(log.widget, Priority.ALWAYS)

        editorPanel.buttons.addHelpButton(HelpLink.N_07_ESR_CONVERT)

        editorPanel.addContent(innerGrid)
    }

    /**
     * After the account list changes, the choice is refreshed and the QR-IBAN rule is checked
     * again for whatever is now selected.
     */
    fun updateList() {
        creditorCombo.updateChoice()
        creditorCombo.requireQrIban()
    }

    private fun onEditClicked() {
        creditorCombo.selectedCreditorId?.let(onEditCreditorRequest)
    }

    private fun onFileDropped(file: File) {
        // Without a chosen account, or when it lacks a QR-IBAN, the drop is dropped at once and no
        // run logger is made.
        val creditor = creditorCombo.selectedCreditor ?: return
        if (!creditorCombo.requireQrIban()) {
            return
        }

        // A logger per run, so only this run's errors count for its outcome.
        val runLogger = DelegatorProgressLogger(logger)
        // Set before any finish call, so every way out of this run, early error, caught exception
        // or the engine's own finish, reaches onFinish; hasErrors is read at finish time.
        runLogger.finishCallback = { result -> onFinish(file, runLogger.hasErrors(), result) }
        runLogger.log(I18n.getString("wrd_file_is_being_processed").formatMsg(file.name), false)

        try {
            val spd = SqrPaymentData()
            creditor.storeTo(spd)
            // Amount and reference are set only so the creditor data can pass validation; both are
            // cleared again after it passes.
            spd.valueAmount = "1.00"
            spd.reference = "00"
            spd.referenceType = SqrPaymentData.REF_TYPE_QRR
            // Trimmed before validation, as the engine does for each page's data.
            spd.trim()

            val errorFormatter = SqrErrorFormatter()
            SqrValidator().validate(spd).errorList.forEach { error ->
                runLogger.log(errorFormatter.formatError(error), true)
            }
            if (runLogger.hasErrors()) {
                // Finishing with null makes onFinish log the run as failed.
                runLogger.finish(null)
                return
            }
            // From here spd carries the creditor only; the engine copies just its IBAN and address
            // and takes amount and reference from each page's slip.
            spd.valueAmount = ""
            spd.reference = ""

            val settings = UserSettingsStore.getCurrentUserSettings(creditor.id)
            val layout = PaymentPartLayoutParameter()
            // An empty ad text puts no creation note on converted bills.
            layout.adText = ""
            layout.renderScissors = settings.isDrawScissors
            layout.renderDashedLines = settings.isDrawDashedLine

            val outFile = UserSettingsOutputFileHelper(settings).getUniquePdfOutput(spd)
            val engine = EsrConvertEngine(spd, layout, settings.isOpenPdf)
            engine.logger = runLogger
            // The engine catches its own exceptions and always finishes runLogger, with outFile or
            // null.
            engine.convert(file, outFile)
        } catch (e: Exception) {
            // Covers the steps before the engine: settings lookup, output file choice and engine
            // setup.
            runLogger.log(e.message ?: e.toString(), true)
            runLogger.finish(null)
        }
    }

    private fun onFinish(inputFile: File, hasErrors: Boolean, result: Any?) {
        // The engine finishes with null both on failure and when no page had an ESR slip; both end
        // here as an error.
        if (hasErrors || result !is File) {
            logger.log(I18n.getString("wrd_file_processed_with_error").formatMsg(inputFile.name), true)
        } else {
            logger.log(I18n.getString("wrd_file_successfully_processed").formatMsg(inputFile.name), false)
            logger.log(I18n.getString("wrd_saved_result_at").formatMsg(result.canonicalPath), false)
            // The folder, not the file, so the open button shows where the result was saved.
            lastSaveLocation = result.parentFile
            openButton.setExpose(true)
        }
    }

    private fun openSaveLocation() {
        lastSaveLocation?.let {
            LocalFileOpener.openFile(it)
        }
    }
}
