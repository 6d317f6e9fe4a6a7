/*
 * Creates a DefaultListCell for each ListView cell and, when doubleClickCallback is set, attaches
 * a mouse handler that passes the cell's item to it.
 */
package li.netcat.proqr.widgets

import javafx.event.EventHandler
import javafx.scene.control.ListCell
import javafx.scene.control.ListView
import javafx.scene.input.MouseEvent
import javafx.util.Callback

/**
 * Configures the [ListView]'s [ListCell].
 */
class DefaultListCellFactory<T> : Callback<ListView<T>, ListCell<T>> {
    var doubleClickCallback: ((T) -> Unit)? = null

    override fun call(param: ListView<T>?): ListCell<T> {
        val cell = DefaultListCell<T>()
        // The callback is read when the cell is built, so assigning it later does not affect cells
        // that already exist.
        doubleClickCallback?.let { callback ->
            cell.onMouseClicked = object : EventHandler<MouseEvent> {
                override fun handle(event: MouseEvent) {
                    // Any click count above one triggers it, and empty cells are skipped so the
                    // callback never gets a missing item.
                    if (event.clickCount > 1 && !cell.isEmpty) {
                        callback.invoke(cell.item)
                    }
                }
            }
        }
        return cell
    }
}
