/*
 * Wraps a ListView whose items are an observable model list and whose cells come from a
 * DefaultListCellFactory, and exposes the view as a Node. setRows replaces the rows and tries to
 * keep the current selection.
 */
package li.netcat.proqr.widgets

import javafx.collections.FXCollections
import javafx.collections.ObservableList
import javafx.scene.Node
import javafx.scene.control.ListView

open class ListWidget<S> {
    val listView: ListView<S> = ListView()

    val widget: Node
        get() = listView

    val model: ObservableList<S> = FXCollections.observableArrayList()

    val cellFactory: DefaultListCellFactory<S> = DefaultListCellFactory()

    init {
        listView.items = model
        listView.cellFactory = cellFactory
    }

    /**
     * Does nothing when the new list equals the current rows item by item, so [a,b] over [a,b]
     * leaves the model and selection untouched, while [a,c] rebuilds it.
     */
    fun setRows(list: List<S>) {
        if (list.size == model.size) {
            var replace = false
            for (idx in list.indices) {
                if (list[idx] != model[idx]) {
                    replace = true
                    break
                }

            }
            if (!replace) return
        }

        // Read before clear(), because clearing the items drops the selection.
        val selectedItem = listView.selectionModel.selectedItem

        model.clear()
        var toSelect: S? = null
        // If the old selected item is no longer in the list, nothing is selected afterwards; with
        // equal duplicates, the last match wins.
        list.forEach {
            if (it == selectedItem) {
                toSelect = it
            }
            model.add(it)
        }
        val selectTarget = toSelect
        if (selectTarget != null) {
            listView.selectionModel.select(selectTarget)
        }
    }
}
