/*
 * Shows an editable list of DocRoundedPoint rows beneath a column header. Any change to the
 * current list rebuilds all rows from scratch through updateContent. Assigning a new list moves
 * the change listener from the old list to the new one.
 */
package li.netcat.proqr.auto.editor.docblock.shape

import javafx.collections.FXCollections
import javafx.collections.ListChangeListener
import javafx.collections.ObservableList
import javafx.scene.Node
import javafx.scene.layout.VBox

import li.netcat.proqr.auto.model.DocRoundedPoint
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.setExpose

class RoundedPointListWidget {
    val contentVBox = VBox(0.0)
    val listVbox = VBox(4.0)

    val title = RoundedPointTitleCell(I18n.getString("wrd_corner_points_and_rounding"))
    val widget : Node = contentVBox
    private var itemList : ObservableList<DocRoundedPoint> = FXCollections.observableArrayList()

    var items : ObservableList<DocRoundedPoint>
        get() = itemList
        set(value) {
            // Detaching first stops later edits to the old list from rebuilding this widget after
            // the swap.
            disconnectWidgets()
            itemList = value
            updateContent()
            connectWidgets()
        }

    private val pointRows = mutableListOf<RoundedPointDataRow>()

    private val changeListener = ListChangeListener<DocRoundedPoint> { updateContent() }

    private fun connectWidgets() {
        itemList.addListener(changeListener)
    }

    private fun disconnectWidgets() {
        itemList.removeListener(changeListener)
    }

    private fun updateContent() {
        listVbox.children.clear()
        pointRows.clear()
        itemList.forEach {
            docPoint ->
            val row = RoundedPointDataRow(this, docPoint)
            listVbox.children.add(row.widget)
            pointRows.add(row)
        }

        // with three or fewer points no row can be deleted
        if (pointRows.size <= 3) {
            pointRows.forEach {
                it.deleteButton.widget.setExpose(false)
            }
            // Unmanaging the header's invisible gap keeps it from reserving the delete-button
            // column when no row shows a button. For example, removing one of four points leaves
            // three, which hides every button and drops the gap.
            title.deleteButtonGap.widget.isManaged = false
        }
        else {
            title.deleteButtonGap.widget.isManaged = true
        }
    }

    init {
        contentVBox.children.addAll(title.widget, listVbox)
        updateContent()
        connectWidgets()
    }
}
