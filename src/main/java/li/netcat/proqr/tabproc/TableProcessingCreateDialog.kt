/*
 * Opens a dialog for creating a new table-processing configuration from an AutoEditModel,
 * attaching a stage-position helper keyed AutoCreateDialog with the auto-create default width and
 * height, and a localized window title.
 */
package li.netcat.proqr.tabproc

import li.netcat.proqr.auto.editor.AutoEditModel
import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.settings.StagePositionPersistency
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.edit.CreateRecordDialog
import li.netcat.proqr.widgets.LayoutConstants

class TableProcessingCreateDialog(model: AutoEditModel) : CreateRecordDialog<AutoSettings>(model) {

    private val stageHelper = StagePositionPersistency("AutoCreateDialog", LayoutConstants.AUTO_CREATE_WIDTH, LayoutConstants.AUTO_CREATE_HEIGHT)
    init {
        stageHelper.attachTo(dialogStage)
        dialogStage.title = I18n.getString("wrd_create_configuration")
    }
}
