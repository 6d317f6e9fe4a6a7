package li.netcat.proqr.widgets

import javafx.collections.ObservableList
import javafx.geometry.Insets
import javafx.geometry.Pos
import javafx.scene.Node
import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import javafx.scene.layout.Region

import li.netcat.proqr.util.HelpLink

/**
 * The bottom button bar of EditorPanel and TitledPanel: the help button sits at the left end, the
 * other buttons are pushed to the right in the order they are added.
 */
class EditorButtonBox : AbstractButtonBox() {
    val widget: HBox = HBox(10.0)

    override val children: ObservableList<Node>
        get() = widget.children

    init {
        widget.padding = Insets(10.0, 25.0, 10.0, 25.0)
        widget.alignment = Pos.CENTER_RIGHT

        val gap = Region()
        HBox.setHgrow(gap, Priority.ALWAYS)
        widget.children += gap
    }

    override fun addHelpButton(helpLink: HelpLink): HelpButtonWidget {
        val helpButton = HelpButtonWidget(helpLink)
        children.add(0, helpButton.widget)
        return helpButton
    }
}
