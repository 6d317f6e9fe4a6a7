/*
 * Base editor for a DocElement that lays out one row: a column on the left for field controls that
 * subclasses add, and an AutoAvailableFieldPanel on the right. Subclasses bind their controls
 * through the shared connector, and onLoad hands each record both to that connector and, as its
 * autoSettings, to the panel.
 */
package li.netcat.proqr.auto.editor.docblock

import javafx.geometry.Pos
import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox

import li.netcat.proqr.auto.editor.AutoAvailableFieldPanel
import li.netcat.proqr.auto.model.DocElement
import li.netcat.proqr.util.bind.FieldToRecordConnector
import li.netcat.proqr.util.edit.AbstractRecordEditWidget
import li.netcat.proqr.widgets.asEditorContentWithTitleAndAppendix

abstract class AbstractDocBlockWidget : AbstractRecordEditWidget<DocElement>() {

    override val widget = VBox().asEditorContentWithTitleAndAppendix()

    val hBox = HBox(8.0)
    val fieldsVbox = VBox(6.0)
    val available = AutoAvailableFieldPanel()

    /**
     * Subclasses wire their controls to record properties here from their own init blocks.
     */
    val connector = FieldToRecordConnector<DocElement>()

    override fun onLoad(source: Any, record: DocElement) {
        connector.onLoad(record)
        available.onLoad(record.autoSettings)
    }

    /**
     * A subclass init runs after this class's init, so calling this there replaces the 200 set
     * below.
     */
    fun setAvailableNarrow() {
        available.widget.prefWidth = 140.0
    }

    init {
        fieldsVbox.alignment = Pos.TOP_LEFT
        // Both children grow sideways; with preferred widths 300 and 200 plus 8 spacing, the row
        // prefers 508.
        HBox.setHgrow(fieldsVbox, Priority.ALWAYS)
        fieldsVbox.minWidth = 140.0
        fieldsVbox.prefWidth = 300.0

        HBox.setHgrow(available.widget, Priority.ALWAYS)
        available.widget.minWidth = 100.0
        available.widget.prefWidth = 200.0

        VBox.setVgrow(hBox, Priority.ALWAYS)
        VBox.setVgrow(widget, Priority.ALWAYS)

        hBox.children.addAll(fieldsVbox, available.widget)

        widget.children.addAll(hBox)
    }
}
