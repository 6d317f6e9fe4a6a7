/*
 * Wraps a FontManagerPanel in its own non-modal window owned by the main application stage, with
 * the window's size and position handled by a StagePositionPersistency under the key
 * "FontManagerDialog".
 */
package li.netcat.proqr.fonts

import javafx.scene.Scene
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox
import javafx.stage.Modality
import javafx.stage.Stage

import li.netcat.proqr.app.AppIcons
import li.netcat.proqr.app.ProQrInstance
import li.netcat.proqr.settings.StagePositionPersistency
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.LayoutConstants

class FontManagerDialog
{
    private val dialogStage = AppIcons.installIcons(Stage())
    private val contentHolder: VBox = VBox()
    private val stageHelper = StagePositionPersistency("FontManagerDialog", LayoutConstants.FONT_MANAGER_WIDTH, LayoutConstants.FONT_MANAGER_HEIGHT)

    init
    {
        this.stageHelper.attachTo(dialogStage)
        dialogStage.title = I18n.getString("wrd_font_management")
        dialogStage.scene = Scene(contentHolder)
        dialogStage.initModality(Modality.NONE)
        dialogStage.initOwner(ProQrInstance.primaryStage)
        // The panel gets this dialog's close method as a callback so it can close the window
        // itself. Setting vertical grow to ALWAYS lets the panel fill the window's height.
        val interior = FontManagerPanel(closeMethod = ::close)
        VBox.setVgrow(interior.widget, Priority.ALWAYS)
        contentHolder.children.add(interior.widget)
    }

    fun show()
    {
        dialogStage.show()
    }

    fun close()
    {
        dialogStage.close()
    }
}
