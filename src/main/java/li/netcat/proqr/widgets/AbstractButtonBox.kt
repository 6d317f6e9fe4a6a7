package li.netcat.proqr.widgets

import javafx.collections.ObservableList
import javafx.scene.Node
import javafx.scene.control.Button

import li.netcat.proqr.util.HelpLink
import li.netcat.proqr.util.I18n

/**
 * A row or column of buttons. Subclasses hand over the child list of their layout box.
 */
abstract class AbstractButtonBox {
    abstract val children: ObservableList<Node>

    /**
     * The button shows the text of the I18n key and is returned, so the caller can disable or hide it.
     */
    fun addButton(textResource: String, callback: () -> Unit): Button {
        val button = Button(I18n.getString(textResource)).asTextButton()
        button.setOnAction { callback() }
        children.add(button)
        return button
    }

    /**
     * The help button stays hidden while the link has no video URL.
     */
    open fun addHelpButton(helpLink: HelpLink): HelpButtonWidget {
        val helpButton = HelpButtonWidget(helpLink)
        children.add(helpButton.widget)
        return helpButton
    }
}
