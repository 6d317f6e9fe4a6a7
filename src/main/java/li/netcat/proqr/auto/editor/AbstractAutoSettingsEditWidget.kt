/*
 * Base edit widget for automation settings that places a field column beside an available-field
 * panel inside a titled editor VBox. Subclasses add their inputs to fieldsVbox and bind them
 * through connector. Loading a record hands it to both the connector and the panel.
 */
package li.netcat.proqr.auto.editor

import javafx.geometry.Pos
import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox

import li.netcat.proqr.auto.model.AutoSettings
import li.netcat.proqr.util.bind.FieldToRecordConnector
import li.netcat.proqr.util.edit.AbstractRecordEditWidget
import li.netcat.proqr.widgets.asEditorContentWithTitleAndAppendix

abstract class AbstractAutoSettingsEditWidget : AbstractRecordEditWidget<AutoSettings>() {

    override val widget = VBox().asEditorContentWithTitleAndAppendix()

    val hBox = HBox(8.0)
    val fieldsVbox = VBox(6.0)
    val available = AutoAvailableFieldPanel()
    val connector = FieldToRecordConnector<AutoSettings>()

    /**
     * Both receive the same record, the connector first and then the panel.
     */
    override fun onLoad(source: Any, record: AutoSettings) {
        connector.onLoad(record)
        available.onLoad(record)
    }

    /**
     * Both columns grow horizontally and the row grows vertically, so extra space is shared
     * between fields and panel. Their minimum widths stay at 140 and 100.
     */
    init {
        fieldsVbox.apply {
            alignment = Pos.TOP_LEFT
            HBox.setHgrow(this, Priority.ALWAYS)
            minWidth = 140.0
            prefWidth = 300.0
        }
        available.widget.apply {
            HBox.setHgrow(this, Priority.ALWAYS)
            minWidth = 100.0
            prefWidth = 200.0
        }
        hBox.apply {
            VBox.setVgrow(this, Priority.ALWAYS)
            children.addAll(fieldsVbox, available.widget)
        }
        widget.apply {
            VBox.setVgrow(this, Priority.ALWAYS)
            children.addAll(hBox)
        }
    }

    /**
     * Only the panel's preferred width drops, from 200 to 140. Its minimum of 100 and its
     * horizontal growth still apply.
     */
    fun setAvailableNarrow() {
        available.widget.prefWidth = 140.0
    }

}
