/*
 * Shows a title text above a read-only value label in a VBox; value reads and writes the label's
 * text directly.
 */
package li.netcat.proqr.widgets

import javafx.geometry.Pos
import javafx.scene.control.Label
import javafx.scene.layout.VBox
import javafx.scene.text.Text
import javafx.scene.text.TextAlignment

/** A form field showing a title above a read-only value. */

class LabeledValueField(labelText: String) {

    //////////////
    // Layout.
    //////////////

    val widget = VBox(LayoutConstants.LABEL_TO_VALUE_V_GAP)
        val titleLabel = Text(labelText).asFormLabel()
        val valueLabel = Label().apply {
            alignment = Pos.CENTER_LEFT
            textAlignment = TextAlignment.LEFT
            font = LayoutConstants.FONT_FORM_VALUE
        }

    //////////////

    init {
        widget.children.addAll(titleLabel, valueLabel)
    }


    //////////
    // Content
    //////////


    var value by valueLabel::text


    /////////////////
    // Visibility.
    /////////////////


    fun autoHide(): LabeledValueField {
        // The listener re-checks on each value change and the direct call applies the current
        // value at once; returning this allows chaining after construction.
        valueLabel.textProperty().addListener { _, _, _ -> updateVisibility() }
        updateVisibility()
        return this
    }

    private fun updateVisibility() {
        // The whole widget, title included, is hidden while the value is empty.
        setExpose(widget,  valueLabel.text.isNotEmpty())
    }

}
