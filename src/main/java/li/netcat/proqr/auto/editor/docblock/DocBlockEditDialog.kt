/*
 * Opens a window-modal editor for one DocElement record on top of EditRecordDialog, then sets the
 * editor and window titles, the width of the page selector list, and persisted window geometry and
 * selected page.
 */
package li.netcat.proqr.auto.editor.docblock

import javafx.stage.Modality
import javafx.stage.Window

import li.netcat.proqr.auto.model.DocElement
import li.netcat.proqr.settings.StagePositionPersistency
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.edit.EditRecordDialog
import li.netcat.proqr.util.edit.FullRecordPagePersistency
import li.netcat.proqr.widgets.LayoutConstants

class DocBlockEditDialog(model: DocBlockEditModel, owner: Window) : EditRecordDialog<DocElement>(model, owner, Modality.WINDOW_MODAL) {

    private val stageHelper = StagePositionPersistency("DocBlockEditDialog", LayoutConstants.DOCBLOCK_EDIT_WIDTH, LayoutConstants.DOCBLOCK_EDIT_HEIGHT)
    /**
     * The key includes the record's type, so the last selected page is remembered separately for
     * each element type; editor is usable here because the superclass constructor has already run.
     */
    private val selectedPagePersist = FullRecordPagePersistency("DocBlockEditDialogPage_${editor.record.type}")

    init {
        editor.title = I18n.getString("wrd_edit_doc_element")
        dialogStage.title = I18n.getString("wrd_freetext")
        stageHelper.attachTo(dialogStage)
        editor.listView.prefWidth = LayoutConstants.DOCBLOCK_SELECTOR_WIDTH
        selectedPagePersist.attachTo(editor)
    }
}
