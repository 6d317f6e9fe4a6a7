/*
 * Builds a vertical panel with an optional title header and any added content stacked in a growing
 * content box, with a button box beneath it. Without a title, titleWidget stays null, editorTitle
 * reads as an empty string and writes to it are ignored.
 */
package li.netcat.proqr.widgets

import javafx.geometry.Insets
import javafx.scene.Node
import javafx.scene.control.MenuBar
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox

class TitledPanel(val title: String? = null) {
    val widget = VBox()
    var titleWidget: TitleWidget? = null
        private set
    val contentBox = VBox()
    val buttons = EditorButtonBox()
    
    var editorTitle: String get() = titleWidget?.textNode?.text ?: ""
        set(value) { titleWidget?.textNode?.text = value }
    
    init {
        // The header goes into contentBox before any content, so everything passed to addContent
        // appears below it.
        if (title != null) {
            val outerBox = VBox()
            outerBox.whiteBackground()
            val titleBackgroundBox = VBox()
            titleBackgroundBox.padding = Insets(15.0, 25.0, 15.0, 25.0)
            val titleWidget = TitleWidget(title)
            this.titleWidget = titleWidget
            titleBackgroundBox.children.add(titleWidget.widget)
            outerBox.addHorizontalLine()
            outerBox.children.add(titleBackgroundBox)
            contentBox.children.add(outerBox)
        }
        
        // Letting contentBox grow keeps the button box at the bottom of the panel.
        VBox.setVgrow(contentBox, Priority.ALWAYS)
        widget.children.addAll(contentBox, buttons.widget)
    }
    
    fun addMenuBar(menuBar: MenuBar) {
        // Index 0 puts the menu bar above both contentBox and the buttons.
        widget.children.add(0, menuBar)
    }
    
    fun addContent(content: Node) {
        VBox.setVgrow(content, Priority.ALWAYS)
        contentBox.children.add(content)
    }
    
    fun white() {
        contentBox.whiteBackground()
    }
    
    fun hideButtonList() {
        buttons.widget.setExpose(false)
    }
}
