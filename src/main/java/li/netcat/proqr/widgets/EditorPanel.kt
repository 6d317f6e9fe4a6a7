/*
 * Builds an editor layout inside a vertically growing scroll pane, with an EditorButtonBox fixed
 * beneath it. The scroll pane holds an optional title header above a horizontal line, followed by
 * content appended with addContent. addMenuBar puts a menu bar above everything else.
 */
package li.netcat.proqr.widgets

import javafx.geometry.Insets
import javafx.scene.Node
import javafx.scene.control.MenuBar
import javafx.scene.control.ScrollPane
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox

class EditorPanel(val title: String? = null) {
    val widget = VBox()
    val scrollPane = ScrollPane()
    val scrolledBox = VBox()
    var titleWidget: TitleWidget? = null
        private set
    val buttons = EditorButtonBox()

    init {
        // Without a title, titleWidget stays null: editorTitle ignores writes and reads "".
        if (title != null) {
            val outerBox = VBox()
            outerBox.whiteBackground()

            val titleBackgroundBox = VBox()
            titleBackgroundBox.padding = Insets(15.0, 25.0, 15.0, 25.0)
            val t = TitleWidget(title)
            titleWidget = t
            titleBackgroundBox.children.add(t.widget)
            outerBox.children.add(titleBackgroundBox)
            outerBox.addHorizontalLine()
            // The header goes into scrolledBox first, so it scrolls with the content and stays
            // above anything added later.
            scrolledBox.children.add(outerBox)
        }
        // Fitting to width makes the content follow the pane's width, so only vertical scrolling
        // remains.
        scrollPane.isFitToWidth = true
        scrollPane.content = scrolledBox
        // ALWAYS gives the scroll pane the spare height, which keeps the button bar at the bottom.
        VBox.setVgrow(scrollPane, Priority.ALWAYS)
        widget.children.addAll(scrollPane, buttons.widget)
    }

    fun addMenuBar(menuBar: MenuBar) {
        // Index 0 places the menu bar above both the scroll pane and the button bar.
        widget.children.add(0, menuBar)
    }

    fun addContent(content: Node) {
        scrolledBox.children.add(content)
    }

    fun white() {
        scrolledBox.whiteBackground()
    }

    var editorTitle: String
        get() = titleWidget?.textNode?.text ?: ""
        set(value) {
            titleWidget?.textNode?.text = value
        }

    fun hideButtonList() {
        buttons.widget.setExpose(false)
    }

    fun fitToHeight() {
        scrollPane.isFitToHeight = true
    }
}
