/*
 * Dialog for creating a new automation record, built on CreateRecordDialog with the given model.
 * Its stage is attached to a StagePositionPersistency keyed "AutoCreateDialog", sized with the
 * auto-create layout constants.
 */
package li.netcat.proqr.auto.editor

import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.settings.StagePositionPersistency
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.edit.CreateRecordDialog
import li.netcat.proqr.widgets.LayoutConstants

class AutoCreateDialog(model: AutoEditModel) : CreateRecordDialog<AutoSettings>(model) {

    private val stageHelper = StagePositionPersistency("AutoCreateDialog", LayoutConstants.AUTO_CREATE_WIDTH, LayoutConstants.AUTO_CREATE_HEIGHT)

    init {
        stageHelper.attachTo(dialogStage)

        dialogStage.title = I18n.getString("wrd_create_automation")
    }
}
