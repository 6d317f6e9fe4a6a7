package li.netcat.proqr.widgets

import javafx.scene.control.ListCell

/**
 * Shows the item's toString(). Cells are reused, so an empty cell clears its text.
 */
class DefaultListCell<T> : ListCell<T>() {
    override fun updateItem(item: T?, empty: Boolean) {
        super.updateItem(item, empty)

        if (empty || item == null) {
            text = null
            graphic = null
        } else {
            text = item.toString()
        }
    }
}
