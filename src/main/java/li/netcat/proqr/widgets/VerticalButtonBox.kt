/*
 * Gives AbstractButtonBox a VBox with 10 spacing as the list it fills, stacked from the top left.
 */
package li.netcat.proqr.widgets

import javafx.collections.ObservableList
import javafx.geometry.Insets
import javafx.geometry.Pos
import javafx.scene.Node
import javafx.scene.layout.VBox

class VerticalButtonBox : AbstractButtonBox() {
    val widget = VBox(10.0)
    
    /**
     * This reads the VBox's live children, so anything added to children appears in the widget at
     * once.
     */
    override val children: ObservableList<Node> get() = widget.children
    
    init {
        widget.padding = Insets.EMPTY
        widget.alignment = Pos.TOP_LEFT
    }
    
    fun setCenter() {
        widget.alignment = Pos.CENTER
    }
}
