package li.netcat.proqr.widgets

import javafx.collections.ObservableList
import javafx.geometry.Insets
import javafx.scene.Node
import javafx.scene.layout.VBox

/**
 * Hide the sub-panel if the check-box is not checked.
 */
open class ExplainedCheckBoxWithPanel(checkText: String, expText: String) : ExplainedCheckBox(checkText, expText) {
    val contentPanel = VBox(LayoutConstants.STANDARD_PANEL_V_GAP).apply {
        padding = PANEL_PADDING
    }

    init {
        widget.children.add(contentPanel)
        // The panel and explanation follow the check box state from now on.
        checkBox.selectedProperty().addListener { _, _, _ -> updateVisibility() }
        // Runs once so the unchecked start hides the panel before any toggle.
        updateVisibility()
    }

    /**
     * Adds a new child to the content panel.
     */
    fun addChild(child: Node) {
        contentPanel.children.add(child)
    }

    /**
     * Returns the list of children for the content panel.
     */
    val children: ObservableList<Node>
        get() = contentPanel.children

    var keepExplainVisible: Boolean = false
        /**
         * Set whether the explanation text should stay visible
         * when the check-box is checked.
         */
        set(keepVisible) {
            field = keepVisible
            // The new setting is applied at once rather than on the next toggle.
            updateVisibility()
        }

    private fun updateVisibility() {
        val sel = checkBox.isSelected
        // The explanation shows while unchecked, or always when keepExplainVisible is set.
        val expVisible = keepExplainVisible || !sel
        explainTextLabel.setExpose(expVisible)
        contentPanel.setExpose(sel)
        // The added explanation text appears only while the box is checked.
        setShowFullText(sel)
    }

    companion object {
        /**
         * The left inset of 25 lines the panel up with the explanation text.
         */
        private val PANEL_PADDING = Insets(0.0, 0.0, 5.0, ExplainedCheckBox.EXPLAIN_PADDING.left)
    }
}
