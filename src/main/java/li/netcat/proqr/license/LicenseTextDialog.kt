/*
 * Builds a non-modal window, owned by the primary stage, that shows the license text panel. The
 * window is attached to a StagePositionPersistency helper under the key "LicenseTextDialog", with
 * its default width and height taken from LayoutConstants. The panel's close button closes this
 * window.
 */
package li.netcat.proqr.license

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

class LicenseTextDialog
{
	private val dialogStage = AppIcons.installIcons( Stage() )
	private val contentHolder = VBox()
	private val stageHelper = StagePositionPersistency( "LicenseTextDialog" , LayoutConstants.LICENSE_TEXT_STAGE_WIDTH, LayoutConstants.LICENSE_TEXT_STAGE_HEIGHT )

	fun show() = dialogStage.show()
	fun close() = dialogStage.close()

	init
	{
		stageHelper.attachTo( dialogStage )
		dialogStage.title = I18n.getString( "wrd_license_agreement" )
		dialogStage.scene = Scene( contentHolder )
		dialogStage.initModality( Modality.NONE )
		dialogStage.initOwner( ProQrInstance.primaryStage )

		// The panel gets vertical grow priority so it fills the window's height when the stage is
		// resized.
		LicenseTextEditPanel( { this.close() } ).widget.apply {
			VBox.setVgrow( this, Priority.ALWAYS )
		}.let { contentHolder.children.add( it ) }
	}
}
