/*
 * Keeps at most one ErrorText in the given pane. The first error creates and adds it, later errors
 * reuse it with new text, and cancelling hides it.
 */
package li.netcat.proqr.widgets

import javafx.scene.layout.Pane

/**
 * Manages the error text that appears and disappears depending on the validation result.
 */
class ErrorTextManager(val parent: Pane) {
    private var errorText: ErrorText? = null
    var hasErrors = false
        private set

    fun addValidationErrorText(error: String) {
        val er = errorText
        if (er == null) {
            val et = ErrorText(error, parent)
            parent.children.add(et.widget)
            errorText = et
        } else {
            // Reusing the node avoids stacking several error texts in the parent.
            er.widget.text = error
            er.widget.setExpose(true)
        }
        hasErrors = true
    }

    fun cancelValidationErrorText() {
        val er = errorText
        // Before any error has been added, this does nothing.
        if (er != null) {
            er.widget.setExpose(false)
            hasErrors = false
        }
    }
}
