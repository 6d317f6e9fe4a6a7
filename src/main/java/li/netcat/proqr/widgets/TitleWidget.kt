/*
 * Builds a horizontal title row: a label in the title font, followed by any spacers and extra
 * nodes in the order they are added.
 */
package li.netcat.proqr.widgets

import javafx.geometry.Pos
import javafx.scene.Node
import javafx.scene.control.Label
import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import javafx.scene.layout.Region

class TitleWidget(text: String) {
    private val hBox = HBox(5.0)
    /**
     * Exposes the row only as a Node, so callers can place it in a layout but cannot reach the
     * HBox itself.
     */
    val widget: Node get() = hBox
    val textNode = Label(text)
    var text: String
        get() = textNode.text
        set(value) { textNode.text = value }
    
    init {
        hBox.alignment = Pos.CENTER_LEFT
        hBox.children.add(textNode)
        textNode.font = LayoutConstants.FONT_TITLE
    }
    
    /**
     * The spacer always grows to take the free width, so nodes added after it are pushed to the
     * right end of the row.
     */
    fun addGap() {
        val region = Region()
        HBox.setHgrow(region, Priority.ALWAYS)
        hBox.children.add(region)
    }
    
    fun addNode(node: Node) {
        hBox.children.add(node)
    }
    
    fun alignCenter() {
        hBox.alignment = Pos.CENTER
    }
}
