/*
 * Wraps a left-aligned, wrapping check box in a VBox that subclasses can extend. The box can carry
 * optional bubble text, and the whole widget can be shown or hidden as one unit.
 */
package li.netcat.proqr.widgets

import javafx.geometry.Insets
import javafx.geometry.Pos
import javafx.scene.control.CheckBox
import javafx.scene.layout.VBox
import javafx.scene.text.TextAlignment

open class ExtendableCheckBoxWidget(checkText: String, bubbleText: String? = null) {
    val widget: VBox = VBox(LayoutConstants.CHECKBOX_CONTENT_V_GAP)
    val checkBox: CheckBox = CheckBox(checkText)

    init {
        checkBox.alignment = Pos.CENTER_LEFT
        checkBox.textAlignment = TextAlignment.LEFT
        checkBox.isWrapText = true
        checkBox.font = LayoutConstants.FONT_CHECK_BOX
        checkBox.padding = CHECK_PADDING
        widget.children += checkBox

        checkBox.setBubbleText(bubbleText)
    }

    fun show(isShow: Boolean) {
        setExpose(widget, isShow)
    }

    /**
     * A selected box counts only while its widget is visible.
     */
    val isVisiblySelected: Boolean get() = checkBox.isSelected && widget.isVisible

    companion object {
        private val CHECK_PADDING = Insets(0.0, 0.0, 0.0, 0.0)
        val CHECK_INSET = 21.0
    }
}
