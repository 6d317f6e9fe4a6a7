/*
 * Shows a read-only list of the fields in an automation's sample data and checks templates against
 * the same headers. Both onLoad and hasTemplateErrors act only when sample data exists and
 * autoType is "table". Otherwise the panel is hidden and templates report no errors.
 */
package li.netcat.proqr.auto.editor

import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import li.netcat.catbase.log.BufferedProgressLogger
import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.template.TemplateResolver
import li.netcat.proqr.widgets.LabeledTextArea
import li.netcat.proqr.widgets.setExpose

class AutoAvailableFieldPanel {

    private val textArea = LabeledTextArea(I18n.getString("wrd_available_fields"),
            I18n.getString("sen_available_fields_explain"))

    val widget = textArea.widget

    init {
        textArea.growVertical()
        textArea.textArea.isEditable = false
        textArea.widget.minWidth = 100.0
        textArea.widget.prefWidth = 200.0
        // Lets the panel take spare horizontal space when it is placed in an HBox.
        HBox.setHgrow(widget, Priority.ALWAYS)
    }

    fun onLoad(record: AutoSettings) {
        val sampleInfo = record.sampleData

        if (sampleInfo == null || record.autoType != "table") {
            widget.setExpose(false)
            return
        }

        widget.setExpose(true)
        textArea.textArea.text = sampleInfo.fieldsAsString
    }

    /**
     * Reads the template with the resolver the run uses, against the fields listed here, and shows
     * its errors (unknown %field%, missing '%') through showError. Without sample data nothing is
     * known to check against.
     */
    fun hasTemplateErrors(record: AutoSettings, template: String, showError: (String) -> Unit): Boolean {
        val sampleInfo = record.sampleData
        if (sampleInfo == null || record.autoType != "table") {
            return false
        }
        // The resolver is built only for the errors it logs into this buffer; the constructed
        // object is discarded.
        val logger = BufferedProgressLogger()
        TemplateResolver(template, sampleInfo.headers.toTypedArray(), true, logger)
        if (logger.hasErrors()) {
            // The whole buffered log is passed on as one trimmed message.
            showError(logger.getLog().trim())
        }
        return logger.hasErrors()
    }
}
