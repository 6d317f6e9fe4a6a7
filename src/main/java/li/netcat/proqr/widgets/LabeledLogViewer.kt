/*
 * Shows a label above a read-only, wrapping text area that acts as a ProgressLogger. log appends a
 * line and counts the error-flagged ones, while addText appends text without a newline. finish
 * only raises a flag and ignores its result. reset clears the text, the error count and the flag
 * so the viewer can be reused for another run.
 */
package li.netcat.proqr.widgets

import li.netcat.catbase.log.ProgressLogger
import li.netcat.proqr.util.Resettable

open class LabeledLogViewer(labelText: String) : Resettable, ProgressLogger {

    val widget = javafx.scene.layout.VBox(LayoutConstants.LABEL_TO_TEXT_V_GAP)

    val label = javafx.scene.control.Label(labelText).asFormLabel()
    val textArea = javafx.scene.control.TextArea()

    /**
     * Counts only lines logged with isError. hasErrors is true from 1 error, and hasManyErrors
     * only from 11 errors.
     */
    var errors = 0

    var finished = false


    init {

        javafx.scene.layout.VBox.setVgrow(textArea, javafx.scene.layout.Priority.ALWAYS)
        widget.children.addAll(label, textArea)

        textArea.isEditable = false
        textArea.isWrapText = true
        textArea.minHeight = 80.0

    }

    override fun reset() {
        textArea.text = ""
        errors = 0
        finished = false
    }

    override fun log(text: String, isError: Boolean) {
        textArea.appendText(text + "\n")
        if (isError) {
            errors += 1
        }
    }

    override fun addText(text: String) {
        textArea.appendText(text)
    }

    override fun hasErrors(): Boolean {
        return errors > 0
    }

    override fun hasManyErrors(): Boolean {
        return errors > 10
    }

    override fun finish(result: Any?) {
        finished = true
    }

    override fun isFinished(): Boolean {
        return finished
    }

}
