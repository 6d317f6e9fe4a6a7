package li.netcat.proqr.widgets

import javafx.collections.ObservableList
import javafx.geometry.Insets
import javafx.scene.Node
import javafx.scene.layout.VBox

/**
 * RadioButton that controls a panel with child elements.
 * The children appear only when the RadioButton is selected.
 * 
 * @param radioText The text to display for the RadioButton
 * @param bubbleText Optional tooltip text for the RadioButton
 */
open class RadioButtonWithPanel(
    radioText: String, 
    bubbleText: String? = null
) : ExtendableRadioButtonWidget(radioText, bubbleText) {

    companion object {
        /**
         * The left inset of RADIO_INSET indents the children, and the bottom 5.0 keeps space below
         * the panel.
         */
        private val PANEL_PADDING = Insets(0.0, 0.0, 5.0, RADIO_INSET)
        private val PANEL_NO_INDENT_PADDING = Insets(0.0, 0.0, 5.0, 0.0)
    }

    val contentPanel = VBox(LayoutConstants.STANDARD_PANEL_V_GAP)

    init {
        contentPanel.padding = PANEL_PADDING

        widget.children.add(contentPanel)
        // The listener ignores the old and new values and rereads isSelected each time.
        radioButton.selectedProperty().addListener { _, _, _ -> updateVisibility() }
        // Called once here so the panel matches the starting selection, because the listener only
        // fires on later changes.
        updateVisibility()
    }

    val children: ObservableList<javafx.scene.Node> get() = contentPanel.children

    /**
     * Add a child node to the panel.
     * @param child The node to add
     */
    fun addChild(child: javafx.scene.Node) {
        contentPanel.children.add(child)
    }

    private fun updateVisibility() {
        val selected = radioButton.isSelected
        setExpose(contentPanel, selected)
    }

    /**
     * Remove indentation from the content panel.
     */
    fun noIndent() {
        // Only the left indent is dropped; the bottom 5.0 padding is kept.
        contentPanel.padding = PANEL_NO_INDENT_PADDING
    }

    /**
     * Set a larger gap between the widget elements.
     * Increase the spacing to 5.
     */
    fun bigGap() {
        widget.spacing = 5.0 // increase spacing
    }
}
