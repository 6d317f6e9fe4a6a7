/*
 * Adds a text field beneath an explained check box and shows it only while the box is checked. The
 * field sits in a padded pane appended to the inherited widget, and a selection listener
 * re-applies its visibility on each toggle.
 */
package li.netcat.proqr.widgets

import javafx.geometry.Insets
import javafx.geometry.Pos
import javafx.scene.control.TextField
import javafx.scene.layout.BorderPane

class ExplainedCheckBoxWithTextField(checkText: String, expText: String) : ExplainedCheckBox(checkText, expText) {
    val textField: TextField = TextField().asStandardTextField().also { it.alignment = Pos.CENTER_LEFT }
    private val paddingPanel: BorderPane = BorderPane()

    init {
        paddingPanel.padding = TEXT_FIELD_PADDING
        paddingPanel.center = textField
        widget.children += paddingPanel

        checkBox.selectedProperty().addListener { _, _, _ -> updateVisibility() }
        // Sets the starting state, since the listener only reacts to later changes.
        updateVisibility()
    }

    private fun updateVisibility() {
        setExpose(paddingPanel, checkBox.isSelected)
    }

    companion object {
        /**
         * The left inset matches the explanation text, so the field lines up beneath it.
         */
        private val TEXT_FIELD_PADDING = Insets(0.0, 0.0, 5.0, ExplainedCheckBox.EXPLAIN_PADDING.left)
    }
}
