/*
 * Shows a list of DocLines as a title row above one DocLineDataRow per line. Any change to the
 * observed list discards and rebuilds all rows, then adapts the layout to the count. With one
 * line, that row's delete button is hidden, the title's gap stops taking space and the singular
 * heading is used. Otherwise, including zero lines, the gap is managed and the plural heading is
 * shown.
 */
package li.netcat.proqr.auto.editor.docblock.linelist

import javafx.collections.FXCollections
import javafx.collections.ListChangeListener
import javafx.collections.ObservableList
import javafx.scene.Node
import javafx.scene.layout.VBox
import li.netcat.proqr.auto.model.DocLine
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.setExpose

class DocLineListWidget {
    val contentVBox = VBox(0.0)
    val title = DocLineTitleRow()
    val listVbox = VBox(4.0)

    val widget: Node = contentVBox

    private var itemList: ObservableList<DocLine> = FXCollections.observableArrayList()

    private val docLineCells = mutableListOf<DocLineDataRow>()

    /**
     * Held in a field so the same instance can be removed again when the list is swapped.
     */
    private val changeListener = ListChangeListener<DocLine> {
        updateContent()
    }

    init {
        with (contentVBox) {
            children.addAll(title.widget, listVbox)
        }

        updateContent()
        connectWidgets()
    }

    private fun connectWidgets() {
        itemList.addListener(changeListener)
    }

    private fun updateContent() {
        listVbox.children.clear()
        docLineCells.clear()
        for (docLine in itemList) {
            val cell = DocLineDataRow(this, docLine)
            listVbox.children.add(cell.widget)
            docLineCells.add(cell)
        }

        // Example: two lines, one deleted, so the rebuild leaves one row with its delete button
        // hidden and the heading switched to singular.
        if (docLineCells.size == 1) {
            docLineCells[0].deleteButton.widget.setExpose(false)
            title.deleteButtonGap.widget.isManaged = false
            title.fromTitle.titleLabel.text = I18n.getString("wrd_line_from_position")
        } else {
            title.deleteButtonGap.widget.isManaged = true

            title.fromTitle.titleLabel.text = I18n.getString("wrd_lines_from_position")
        }
    }

    private fun disconnectWidgets() {
        itemList.removeListener(changeListener)
    }

    var items: ObservableList<DocLine>
        get() = itemList
        set(value) {
            // The listener is detached first so later edits to the old list no longer rebuild
            // these rows, then reattached to the new list after the rebuild.
            disconnectWidgets()
            itemList = value
            updateContent()
            connectWidgets()
        }
}
