/*
 * Remembers the last page chosen in a FullRecordEditor under editorName in GuiSettings and
 * restores it on attachTo. Selection changes are saved through a single delayed call, so a quick
 * burst of changes leads to one write.
 */
package li.netcat.proqr.util.edit

import javafx.beans.value.ObservableValue

import li.netcat.catbasefx.thread.ExecuteLaterOnUi
import li.netcat.proqr.settings.GuiSettings

class FullRecordPagePersistency(private val editorName : String) {
    private var attachedEditor : FullRecordEditor<*>?=null
    private val itemChangeListener : (ObservableValue<out String?>?, String?, String?)->Unit = { _,_,_ -> pageChanged() }
    private var storePending = false
    fun attachTo(editor : FullRecordEditor<*>) {
        val selectedName = GuiSettings.getString(editorName)
        if (selectedName.isNotEmpty())
            // A stored name is restored only if it is not empty and is still one of the listed
            // pages.
            if (editor.listView.items.contains(selectedName))
                editor.listView.selectionModel.select(selectedName)
        editor.listView.selectionModel.selectedItemProperty().addListener { v,o,n -> itemChangeListener(v,o,n)}
        attachedEditor = editor
    }

    private fun pageChanged() {
        // If a store is already scheduled, this change is skipped, because storePage reads the
        // selection at the time it runs.
        if (storePending)
            return
        storePending = true
        ExecuteLaterOnUi(1000) {
            storePage()
        }
    }

    private fun storePage() {
        // The flag is cleared first, so any later change schedules a new store.
        storePending = false
        attachedEditor?.apply {
            val selectedName = listView.selectionModel.selectedItem
            // A null selection is not written, so the name stored before is kept.
            if (selectedName != null) {
                GuiSettings.setString(editorName, selectedName)
            }
        }
    }

}
