/*
 * Host contract that AbstractEditPanel delegates its navigation and cancel requests to.
 */
package li.netcat.proqr.util

interface EditPanelHost{
    fun closeHost()
    fun forwardToTargetPanel(editPanelFactory: EditPanelFactory, vararg args: Any)
    fun backToTargetPanel(editPanelFactory: EditPanelFactory)
    fun addOnCloseCallback(callback: ()->Unit)
}
