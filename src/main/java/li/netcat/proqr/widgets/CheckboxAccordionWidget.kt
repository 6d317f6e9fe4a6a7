/*
 * Wraps a check box and a child node in a vertical box, where the selected state is handed to
 * setExpose on the child. A listener on the selected property calls updateVisibility on every
 * change, which also writes the state to GuiSettings once a non-empty key is set. Until
 * setPersistencyKey is called, nothing is loaded or stored.
 */
package li.netcat.proqr.widgets

import javafx.geometry.Insets
import javafx.geometry.Pos
import javafx.scene.Node
import javafx.scene.control.CheckBox
import javafx.scene.layout.VBox
import li.netcat.proqr.settings.GuiSettings

/**
 * A check box that shows or hides a child node; its state can be persisted under a key.
 */
class CheckboxAccordionWidget(private val child: Node, text: String) {
    val widget = VBox(6.0)
    private val checkbox = CheckBox(text)
    var key: String = ""

    private fun updateVisibility() {
        val sel = checkbox.isSelected
        child.setExpose(sel)
        // An empty key means no persistence, so state changes before setPersistencyKey are not
        // written.
        if (key.isNotEmpty()) GuiSettings.setBoolean(key, sel)
    }

    fun setPersistencyKey(key: String) {
        // Clearing the key first stops the listener from writing the loaded value back while the
        // stored state is applied.
        this.key = ""
        checkbox.isSelected = GuiSettings.getBoolean(key)
        this.key = key
    }

    fun openAccordion() {
        checkbox.isSelected = true
    }

    fun closeAccordion() {
        checkbox.isSelected = false
    }

    fun isAccordionOpen(): Boolean {
        return checkbox.isSelected
    }

    init {
        widget.alignment = Pos.CENTER_LEFT
        widget.padding = Insets(10.0, 0.0, 0.0, 0.0)
        widget.children.add(checkbox)
        widget.children.add(child)
        checkbox.selectedProperty().addListener { _, _, _ -> updateVisibility() }
        // Runs once so the child matches the initial unselected state, since the listener fires
        // only on changes.
        updateVisibility()
    }
}
