package li.netcat.proqr.widgets

import javafx.geometry.Insets
import javafx.geometry.Pos
import javafx.scene.control.CheckBox
import javafx.scene.text.TextAlignment

/**
 * A check box widget.
 */
open class CheckBoxWidget(checkText: String, bubbleText: String? = null) {
    val widget: CheckBox = CheckBox(checkText)
    /**
     * Refers to the same CheckBox as widget, so a change made through either name affects one
     * control.
     */
    val checkBox: CheckBox = widget

    init {
        widget.alignment = Pos.CENTER_LEFT
        widget.textAlignment = TextAlignment.LEFT
        widget.isWrapText = true

        widget.font = LayoutConstants.FONT_CHECK_BOX
        widget.padding = CHECK_PADDING

        checkBox.setBubbleText(bubbleText)
    }

    /**
     * Controls the visibility of this check box.
     */
    fun show(isShow: Boolean) = widget.setExpose(isShow)

    /**
     * Returns `true` if the check box is selected and visible.
     */
    fun isVisiblySelected(): Boolean = widget.isSelected && widget.isVisible

    companion object {
        /**
         * All four sides are zero, so the box sits flush with its container.
         */
        private val CHECK_PADDING = Insets(0.0, 0.0, 0.0, 0.0)
    }
}
