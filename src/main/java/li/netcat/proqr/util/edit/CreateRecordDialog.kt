/*
 * Shows a WizardRecordEditor in a non-modal window owned by the primary stage.
 */
package li.netcat.proqr.util.edit

import javafx.scene.Scene
import javafx.stage.Modality
import javafx.stage.Stage

import li.netcat.proqr.app.AppIcons
import li.netcat.proqr.app.ProQrInstance

open class CreateRecordDialog<T>(val model: RecordEditorModel<T>)
{

    val dialogStage = AppIcons.installIcons(Stage())
    val editor = WizardRecordEditor(model)

    init
    {
        dialogStage.scene = Scene(editor.widget)
        dialogStage.initModality(Modality.NONE)
        dialogStage.initOwner(ProQrInstance.primaryStage)
    }

    fun show()
    {
        // Setting the done callback here lets the editor close this window when it finishes.
        editor.doneCallback = ::close
        dialogStage.show()
    }

    fun close()
    {
        dialogStage.close()
    }

}
