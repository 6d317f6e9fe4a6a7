/*
 * Wraps a SplitPane whose orientation is fixed at construction, and puts each added node in its
 * own StackPane. persistWithKey restores divider positions saved under the key in GuiSettings,
 * then writes them back whenever the first divider moves. It reads dividers[0], so it must be
 * called after at least two nodes have been added.
 */
package li.netcat.proqr.widgets

import javafx.beans.value.ChangeListener
import javafx.geometry.Orientation
import javafx.scene.Node
import javafx.scene.control.SplitPane
import javafx.scene.layout.StackPane
import li.netcat.proqr.settings.GuiSettings

open class SplitWidget(isTopBottom: Boolean = false) {
    private var persistKey: String? = null
    val widget: SplitPane
    val splitPane: SplitPane get() = widget

    init {
        widget = SplitPane()
        widget.orientation = if (isTopBottom) {
            Orientation.VERTICAL
        } else {
            Orientation.HORIZONTAL
        }
    }

    fun addNode(node: Node) {
        val pane = StackPane(node)
        widget.items.add(pane)
    }

    fun persistWithKey(key: String) {
        persistKey = key

        val string = GuiSettings.getString(key)
        if (string.isNotEmpty()) {
            val positions = string.toDoubleArray()
            if (positions.isNotEmpty()) {
                widget.setDividerPositions(*positions)
            }
        }

        // Only the first divider's moves trigger a save, but storePositions writes every divider
        // position.
        val divider = widget.dividers[0]
        divider.positionProperty().addListener(ChangeListener { _, _, _ ->
            storePositions()
        })
    }

    private fun storePositions() {
        if (persistKey == null)
            return

        GuiSettings.setString(persistKey!!, widget.dividerPositions.toDoubleString())
    }
}
