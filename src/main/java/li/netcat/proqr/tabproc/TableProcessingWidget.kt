/*
 * Card for one table-processing configuration: a title row with the setting name and edit and
 * delete buttons sits above a drop target for table files. Dropping a file runs a TableProcessor
 * on it, and the processor's buffered logger calls onFinish with the log, an error flag and the
 * result. Success is logged to the shared progress logger, and the resulting file or folder is
 * passed to resultFileCallback. Failure shows the buffered log in an error dialog. Edit and delete
 * go through TableProcessingManager.
 */
package li.netcat.proqr.tabproc

import java.io.File

import javafx.event.EventHandler
import javafx.geometry.Insets
import javafx.geometry.Pos
import javafx.scene.Node
import javafx.scene.control.Label
import javafx.scene.layout.Background
import javafx.scene.layout.BackgroundFill
import javafx.scene.layout.Border
import javafx.scene.layout.BorderStroke
import javafx.scene.layout.BorderStrokeStyle
import javafx.scene.layout.BorderWidths
import javafx.scene.layout.CornerRadii
import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import javafx.scene.layout.Region
import javafx.scene.layout.VBox
import javafx.scene.paint.Color

import li.netcat.catbase.formatMsg
import li.netcat.catbase.log.ProgressLogger
import li.netcat.proqr.auto.editor.AutoEditModel
import li.netcat.proqr.auto.editor.AutomationErrorDialog
import li.netcat.proqr.auto.model.TableInputConstants
import li.netcat.proqr.auto.process.TableProcessor
import li.netcat.proqr.deliver.DeliverDialog
import li.netcat.proqr.shared.deliver.PreparedDeliveryZip
import li.netcat.proqr.tabproc.model.TableProcessing
import li.netcat.proqr.tabproc.model.TableProcessingManager
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.Confirmation
import li.netcat.proqr.widgets.FileDropTarget
import li.netcat.proqr.widgets.ImageButtonWidget
import li.netcat.proqr.widgets.ImageCache
import li.netcat.proqr.widgets.LayoutConstants

class TableProcessingWidget(
    val tableProcessing: TableProcessing,
    val progressLogger: ProgressLogger
) {

    val vBox = VBox(4.0)

    var resultFileCallback: ((File) -> Unit)? = null
    val widget: Node = vBox
    val name = Label(tableProcessing.record.settingName)
    private val editButton = ImageButtonWidget(ImageCache.editImage, false)
    private val deleteButton = ImageButtonWidget(ImageCache.deleteImage, false)
    val hBox = HBox(4.0)
    private val dropWidget = FileDropTarget(
        I18n.getString("wrd_drag_bill_file"),
        I18n.getString("wrd_drop_now")
    )

    init {

        dropWidget.fileEndings = TableInputConstants.supportedFileExtensions

        dropWidget.widget.minHeight = 60.0
        dropWidget.widget.prefHeight = 60.0
        dropWidget.widget.padding = Insets(5.0, 5.0, 5.0, 5.0)
        name.font = LayoutConstants.FONT_DROP_TITLE

        val region = Region()
        HBox.setHgrow(region, Priority.ALWAYS)

        // The inset is 0 at the top and 3 elsewhere, so the drop area's border meets the title row
        // and stays 3 pixels in from the card's sides and bottom.
        dropWidget.widget.border = Border(
            BorderStroke(
                Color.LIGHTGRAY,
                BorderStrokeStyle.SOLID,
                CornerRadii(3.0),
                BorderWidths.DEFAULT,
                Insets(0.0, 3.0, 3.0, 3.0)
            )
        )

        vBox.border = Border(
            BorderStroke(
                Color.LIGHTGRAY,
                BorderStrokeStyle.SOLID,
                CornerRadii(5.0),
                BorderWidths.DEFAULT
            )
        )
        vBox.background = Background(
            BackgroundFill(Color.WHITE, CornerRadii(5.0), null)
        )

        VBox.setMargin(hBox, Insets(5.0, 5.0, 0.0, 6.0))
        hBox.alignment = Pos.CENTER
        hBox.children.addAll(name, region, editButton.widget, deleteButton.widget)

        vBox.children.addAll(hBox, dropWidget.widget)

        editButton.button.onAction = EventHandler { onEdit() }
        deleteButton.button.onAction = EventHandler { onDelete() }

        dropWidget.dropCallback = this::onFileDropped
    }

    private fun onFileDropped(file: File) {
        val processor = TableProcessor(tableProcessing.record, file)
        val bufferedLogger = processor.bufferedLogger
        // The callback is wired before run so that completion is not missed; the log and error
        // flag are read from the buffered logger at finish time.
        bufferedLogger.finishCallback = { result ->
            onFinish(file, bufferedLogger.getLog(), bufferedLogger.hasErrors(), result)
        }
        progressLogger.log(I18n.getString("wrd_file_is_being_processed").formatMsg(file.name), false)
        processor.run()
    }

    private fun onFinish(inputFile: File, log: String, hasErrors: Boolean, result: Any?) {
        // On errors no result is reported, so the panel's save location keeps its previous value.
        if (hasErrors) {
            progressLogger.log(I18n.getString("wrd_file_processed_with_error").formatMsg(inputFile.name), true)
            AutomationErrorDialog(log, I18n.getString("wrd_error_in_table_processing")).show()
        } else {
            progressLogger.log(I18n.getString("wrd_file_successfully_processed").formatMsg(inputFile.name), false)

            // A delivery zip carries the bill files; those are reported as the saved result before
            // the delivery dialog opens.
            if (result is PreparedDeliveryZip) {
                notifyResultFile(result.billFiles)
                DeliverDialog(result).show()
            } else {
                notifyResultFile(result)
            }
        }
    }

    private fun notifyResultFile(result: Any?) {
        val resultFile = getResultFile(result)
        if (resultFile != null) {
            progressLogger.log(I18n.getString("wrd_saved_result_at").formatMsg(resultFile.canonicalPath), false)
            resultFileCallback?.invoke(resultFile)
        }
    }

    /**
     * A File is returned as is. For a non-empty list whose first element is a File, a
     * single-element list gives that file and a longer one gives the first file's parent, e.g.
     * [a/b1.pdf, a/b2.pdf] gives a. Anything else, including null, gives null, and nothing is
     * reported.
     */
    private fun getResultFile(result: Any?): File? {
        return if (result is File) {
            result
        } else if (result is List<*> && result.size > 0) {
            val f = result[0]
            if (f is File) {
                if (result.size == 1) {
                    f
                } else {
                    f.parentFile
                }
            } else {
                null
            }
        } else {
            null
        }

    }

    private fun onEdit() {
        // getUpdateSource may return null for this id, and then no dialog opens.
        TableProcessingManager.getUpdateSource(tableProcessing.record.id)?.let {
            val model = AutoEditModel(it)
            TableProcessingEditDialog(model).show()
        }
    }

    private fun onDelete() {
        val message = I18n.getString("sen_delete_configuration_question").formatMsg(tableProcessing.record.settingName)
        val title = I18n.getString("wrd_delete_configuration")
        // The configuration is deleted only after the user confirms; cancelling leaves it
        // untouched.
        if (Confirmation.confirm(message, title)) {
            TableProcessingManager.deleteTableProcessing(tableProcessing)
        }
    }
}
