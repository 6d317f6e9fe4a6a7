package li.netcat.proqr.widgets

import javafx.geometry.Insets
import javafx.geometry.Pos
import javafx.scene.control.CheckBox
import javafx.scene.control.Label
import javafx.scene.layout.VBox
import javafx.scene.text.TextAlignment

/**
 * A check box widget with an explanation text right under it.
 */
open class ExplainedCheckBox(checkText: String, explainText: String) {
    val widget = VBox(LayoutConstants.CHECKBOX_EXPLAIN_TEXT_V_GAP)
    val checkBox = CheckBox(checkText)
    val explainTextLabel = Label(explainText).asExplainLabel()
    var additionalExplainText: String = ""
    /**
     * Changing this does not touch the label until setShowFullText runs.
     */
    var explainText: String = explainText

    init {
        checkBox.alignment = Pos.CENTER_LEFT
        checkBox.textAlignment = TextAlignment.LEFT
        checkBox.isWrapText = true

        checkBox.font = LayoutConstants.FONT_BIG_CHECK_BOX
        checkBox.padding = CHECK_PADDING

        widget.children.add(checkBox)
        widget.children.add(explainTextLabel)
    }

    /**
     * Controls the visibility of this check box and its explanation text.
     */
    fun show(isShow: Boolean) = widget.setExpose(isShow)

    /**
     * Returns `true` if the check box is selected and visible.
     */
    val isVisiblySelected: Boolean get() = checkBox.isSelected && widget.isVisible

    fun setShowFullText(showFullText: Boolean) {
        // With explainText "A" and additionalExplainText "B", full text gives "A B". An empty
        // addition gives just "A", with no trailing space.
        val text =
                if (showFullText && additionalExplainText.isNotEmpty())
                    "$explainText $additionalExplainText"
                else
                    explainText
        explainTextLabel.text = text
    }

    companion object {
        /**
         * Public, because the subclass reuses its left inset of 25 to indent its content panel.
         */
        val EXPLAIN_PADDING = Insets(0.0, 0.0, 5.0, 25.0)
        private val CHECK_PADDING = Insets(0.0, 0.0, 0.0, 0.0)
    }
}
