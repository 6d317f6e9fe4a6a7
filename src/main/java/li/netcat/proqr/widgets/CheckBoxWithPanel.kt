package li.netcat.proqr.widgets

import javafx.collections.ObservableList
import javafx.geometry.Insets
import javafx.scene.Node
import javafx.scene.layout.VBox

/**
 * CheckBox that controls a panel with child elements.
 * The children appear only while the CheckBox is checked.
 *
 * @param checkText The text to display for the CheckBox
 * @param bubbleText Optional tooltip text for the CheckBox
 */
open class CheckBoxWithPanel(
    checkText: String,
    bubbleText: String? = null
) : ExtendableCheckBoxWidget(checkText, bubbleText) {

    companion object {
        private val PANEL_PADDING = Insets(0.0, 0.0, 5.0, CHECK_INSET)
        private val PANEL_NO_INDENT_PADDING = Insets(0.0, 0.0, 5.0, 0.0)
    }

    val contentPanel = VBox(LayoutConstants.STANDARD_PANEL_V_GAP)

    init {
        contentPanel.padding = PANEL_PADDING

        widget.children.add(contentPanel)
        checkBox.selectedProperty().addListener { _, _, _ -> updateVisibility() }
        updateVisibility()
    }

    val children: ObservableList<Node> get() = contentPanel.children

    fun addChild(child: Node) {
        contentPanel.children.add(child)
    }

    private fun updateVisibility() {
        setExpose(contentPanel, checkBox.isSelected)
    }

    /**
     * Remove indentation from the content panel.
     */
    fun noIndent() {
        contentPanel.padding = PANEL_NO_INDENT_PADDING
    }

    /**
     * Set a larger gap between the widget elements.
     */
    fun bigGap() {
        widget.spacing = 5.0
    }
}
