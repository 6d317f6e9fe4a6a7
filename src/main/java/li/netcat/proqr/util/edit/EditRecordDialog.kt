/*
 * Shows a FullRecordEditor in its own window. The caller picks the owner and modality, which
 * default to the primary stage and no modality.
 */
package li.netcat.proqr.util.edit

import javafx.event.EventHandler
import javafx.scene.Scene
import javafx.stage.Modality
import javafx.stage.Stage
import javafx.stage.Window

import li.netcat.proqr.app.AppIcons
import li.netcat.proqr.app.ProQrInstance

open class EditRecordDialog<T>(val model: RecordEditorModel<T>,
                               owner: Window = ProQrInstance.primaryStage,
                               modality: Modality = Modality.NONE)
{

    val dialogStage = AppIcons.installIcons(Stage())
    val editor = FullRecordEditor(model)

    init
    {
        dialogStage.scene = Scene(editor.widget)
        dialogStage.initModality(modality)
        dialogStage.initOwner(owner)
        // The window's close button is routed through onCloseRequest, which subclasses can
        // override; by default the editor handles it.
        dialogStage.onCloseRequest = EventHandler{ onCloseRequest() }
    }

    fun show()
    {
        editor.doneCallback = ::close
        dialogStage.show()
    }

    fun close()
    {
        dialogStage.close()
    }

    open fun onCloseRequest()
    {
        editor.onCloseRequest()
    }

}
