/*
 * Edit dialog for automation records, adding titles, a persisted stage size and position, and a
 * remembered selected page to the generic record dialog.
 */
package li.netcat.proqr.auto.editor

import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.settings.StagePositionPersistency
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.edit.EditRecordDialog
import li.netcat.proqr.util.edit.FullRecordPagePersistency
import li.netcat.proqr.widgets.LayoutConstants

class AutoEditDialog(model: AutoEditModel) : EditRecordDialog<AutoSettings>(model) {

    private val stageHelper = StagePositionPersistency("AutoEditDialog", LayoutConstants.AUTO_EDIT_WIDTH, LayoutConstants.AUTO_EDIT_HEIGHT)

    /**
     * The key includes the record's autoType, so each automation type remembers its own page;
     * editor.record must already be set by the superclass when this initializer runs.
     */
    private val selectedPagePersist = FullRecordPagePersistency("AutoEditDialogPage_" + editor.record.autoType)

    init {
        editor.title = I18n.getString("wrd_edit_automation")
        dialogStage.title = I18n.getString("wrd_automation")
        stageHelper.attachTo(dialogStage)
        editor.listView.prefWidth = LayoutConstants.AUTO_SELECTOR_WIDTH
        selectedPagePersist.attachTo(editor)
    }
}
