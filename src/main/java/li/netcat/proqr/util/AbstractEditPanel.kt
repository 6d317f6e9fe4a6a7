/*
 * Base class for panels that wrap an EditorPanel widget and, once attached to a host, pass
 * navigation and cancel requests on to it; before attachToHost is called, every such request is
 * silently dropped.
 */
package li.netcat.proqr.util

import javafx.scene.layout.VBox
import li.netcat.proqr.widgets.EditorPanel

abstract class AbstractEditPanel(title: String? = null) {
    val editorPanel = EditorPanel(title)
    val widget: VBox = editorPanel.widget
    var editPanelHost: EditPanelHost? = null

    open fun attachToHost(host: EditPanelHost) {
        editPanelHost = host
    }

    /**
     * Does nothing by default; subclasses override it to receive forwarded arguments.
     */
    open fun applyArguments(vararg args: Any?) {}

    fun forwardToTargetPanel(editPanelFactory: EditPanelFactory, vararg args: Any) {
        editPanelHost?.forwardToTargetPanel(editPanelFactory, *args)
    }

    fun backToTargetPanel(editPanelFactory: EditPanelFactory) {
        editPanelHost?.backToTargetPanel(editPanelFactory)
    }

    fun onCancelClicked(){
        editPanelHost?.closeHost()
    }
}
