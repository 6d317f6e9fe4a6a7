/*
 * Puts the overview panel in its own stage, whose size and position are persisted under a fixed
 * key. By default the stage is non-modal and owned by the primary stage. The panel's close button
 * just closes this stage.
 */
package li.netcat.proqr.deliver

import javafx.scene.Scene
import javafx.stage.Modality
import javafx.stage.Stage
import javafx.stage.Window

import li.netcat.proqr.app.AppIcons
import li.netcat.proqr.app.ProQrInstance
import li.netcat.proqr.settings.StagePositionPersistency
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.LayoutConstants

class DeliveryOverviewDialog(owner: Window = ProQrInstance.primaryStage, modality: Modality = Modality.NONE) {
    private val stageHelper = StagePositionPersistency("DeliveryOverviewDialog", LayoutConstants.DELIVER_DIALOG_WIDTH, LayoutConstants.DELIVER_DIALOG_HEIGHT)
    val dialogStage: Stage = AppIcons.installIcons(Stage())
    val overviewPanel = Delivery04OverviewPanel { onCloseClicked() }

    init {
        stageHelper.attachTo(dialogStage)
        dialogStage.scene = Scene(overviewPanel.widget)
        // JavaFX allows initModality and initOwner only before the stage is first shown, so they
        // stay in the constructor.
        dialogStage.initModality(modality)
        dialogStage.initOwner(owner)
        dialogStage.title = I18n.getString("wrd_sent_qr_bills")

        // Selecting before show makes the table display the newest delivery as soon as the dialog
        // opens.
        overviewPanel.selectFirst()
    }

    fun show() {
        dialogStage.show()
    }

    fun close() {
        dialogStage.close()
    }

    private fun onCloseClicked() {
        close()
    }
}
