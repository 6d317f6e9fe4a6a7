/*
 * Stacks a radio button above an explanation label in one VBox. The label can show either the base
 * text alone or the base text followed by extra text.
 */
package li.netcat.proqr.widgets

import javafx.geometry.Insets
import javafx.scene.control.Label
import javafx.scene.control.RadioButton
import javafx.scene.layout.VBox

open class ExplainedRadioButton(checkText: String, var explainText: String) {
    val widget: VBox
    val radioButton: RadioButton
    val explainTextLabel: Label
    var additionalExplainText: String = ""

    init {
        widget = VBox(2.0)

        radioButton = RadioButton(checkText).asExplainedButton()
        widget.children += radioButton

        explainTextLabel = Label(explainText).asExplainLabel()
        widget.children += explainTextLabel
    }

    fun show(isShow: Boolean) {
        setExpose(widget, isShow)
    }

    /**
     * True only when the button is selected and the widget is visible, so a selection on a hidden
     * option does not count.
     */
    val isVisiblySelected: Boolean get() = radioButton.isSelected && widget.isVisible

    /**
     * The extra text is appended after a space, and only if it is non-empty. For example, "A" with
     * "B" gives "A B", while "A" with "" gives "A". Changing either text later has no effect until
     * this is called again.
     */
    fun setShowFullText(showFullText: Boolean) {
        explainTextLabel.text = if (showFullText) {
            if (additionalExplainText.isNotEmpty()) "$explainText $additionalExplainText" else explainText
        } else {
            explainText
        }
    }

    companion object {

        val EXPLAIN_PADDING = Insets(0.0, 0.0, 5.0, 25.0)
        val RADIO_PADDING = Insets(0.0, 0.0, 0.0, 0.0)
    }
}
