/*
 * Wraps an Accordion whose expanded pane can be remembered under a settings key. Panes get ids
 * through addChild. persistWithKey then restores the saved pane, falling back to the default id,
 * and from then on writes the expanded pane's id on every change. Add panes before calling
 * persistWithKey, because restoring looks them up by id. An id matching no pane leaves the
 * accordion unchanged.
 */
package li.netcat.proqr.widgets

import javafx.scene.Node
import javafx.scene.control.Accordion
import javafx.scene.control.TitledPane
import li.netcat.proqr.settings.GuiSettings

class AccordionWidget {
    private var persistKey: String = ""

    val widget = Accordion()

    fun persistWithKey(key: String, openByDefaultId: String = "") {
        this.persistKey = key
        loadAccordionState(openByDefaultId)

        // The listener is attached only after restoring, so the restore itself is not written
        // back.
        widget.expandedPaneProperty().addListener { _, _, _ ->
            storeAccordionState()
        }
    }

    private fun loadAccordionState(openByDefaultId: String) {
        var openedAccordionId = GuiSettings.getString(persistKey)
        if (openedAccordionId.isEmpty()) {
            openedAccordionId = openByDefaultId
        }

        setOpenedAccordionId(openedAccordionId)
    }

    private fun setOpenedAccordionId(openedAccordionId: String) {
        for (pane in widget.panes) {
            if (pane.id == openedAccordionId) {
                widget.expandedPane = pane
                return
            }
        }
    }

    private fun storeAccordionState() {
        val openedAccordionId = getOpenedAccordionId()
        GuiSettings.setString(persistKey, openedAccordionId)
    }

    private fun getOpenedAccordionId(): String {
        val expandedPane = widget.expandedPane
        // If every pane is collapsed, an empty id is stored, and the next load falls back to the
        // default pane.
        return if (expandedPane != null) expandedPane.id else ""
    }

    fun addChild(child: Node, text: String, id: String): TitledPane {
        val pane = TitledPane(text, child)
        pane.id = id
        pane.font = LayoutConstants.FONT_ACCORDION
        widget.panes.add(pane)
        return pane
    }
}
