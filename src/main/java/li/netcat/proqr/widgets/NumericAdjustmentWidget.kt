/*
 * Builds a titled block of three labeled numeric fields for horizontal, vertical and height
 * adjustment of a layout. The fields sit side by side in an HBox under a form label. The fields
 * are public, so callers read and set their values directly. All three get Priority.ALWAYS, so any
 * extra width is shared among them.
 */
package li.netcat.proqr.widgets

import javafx.scene.control.Label
import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox

import li.netcat.proqr.util.I18n

/**
 * The automation pages name this widget AdjustmentWidget.
 */
typealias AdjustmentWidget = NumericAdjustmentWidget

class NumericAdjustmentWidget {
    val widget = VBox()

    private val title: Label = Label(I18n.getString("wrd_adjustment_of_layout")).asFormLabel()

    val horizontalAdjustment: LabeledNumericField = LabeledNumericField(I18n.getString("wrd_horizontal"))
    val verticalAdjustment: LabeledNumericField = LabeledNumericField(I18n.getString("wrd_vertical"))

    val height: LabeledNumericField = LabeledNumericField(I18n.getString("wrd_height"))

    init {
        val hBox = HBox(LayoutConstants.TEXTFIELD_TEXTFIELD_H_GAP)
        HBox.setHgrow(horizontalAdjustment.widget, Priority.ALWAYS)
        HBox.setHgrow(verticalAdjustment.widget, Priority.ALWAYS)
        HBox.setHgrow(height.widget, Priority.ALWAYS)

        // Only the height field is marked as needing a positive value; the two offsets are not.
        height.positiveRequired = true

        hBox.children.addAll(horizontalAdjustment.widget,
                verticalAdjustment.widget,
                height.widget)


        widget.children.addAll(title, hBox)
    }

    /**
     * Only height can be hidden; the two adjustment fields always stay in the row.
     */
    fun hideHeight() {
        setExpose(height.widget, false)
    }
}
