/*
 * Dialog for editing an existing table-processing configuration. It sets localized titles on the
 * editor and the window, and attaches a stage-position helper with the auto-edit default size. It
 * widens the record list to the selector width and attaches a page helper keyed
 * TableProcessingDialogPage to the editor.
 */
package li.netcat.proqr.tabproc

import li.netcat.proqr.auto.editor.AutoEditModel
import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.settings.StagePositionPersistency
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.edit.EditRecordDialog
import li.netcat.proqr.util.edit.FullRecordPagePersistency
import li.netcat.proqr.widgets.LayoutConstants

class TableProcessingEditDialog(model: AutoEditModel) : EditRecordDialog<AutoSettings>(model) {

    private val stageHelper = StagePositionPersistency("TableProcessingEditDialog", LayoutConstants.AUTO_EDIT_WIDTH, LayoutConstants.AUTO_EDIT_HEIGHT)
    private val selectedPagePersist = FullRecordPagePersistency("TableProcessingDialogPage")

    init {

        editor.title = I18n.getString("wrd_edit_configuration")
        dialogStage.title = I18n.getString("wrd_configuration")

        stageHelper.attachTo(dialogStage)
        // Sets the preferred width of the editor's record list from the selector constant rather
        // than leaving the editor's own value.
        editor.listView.prefWidth = LayoutConstants.AUTO_SELECTOR_WIDTH

        selectedPagePersist.attachTo(editor)
    }
    
}
