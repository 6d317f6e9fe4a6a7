/*
 * Wraps a left-aligned, wrapping radio button in a VBox that subclasses can extend. The button can
 * carry optional bubble text.
 */
package li.netcat.proqr.widgets

import javafx.geometry.Insets
import javafx.geometry.Pos
import javafx.scene.control.RadioButton
import javafx.scene.layout.VBox
import javafx.scene.text.TextAlignment

open class ExtendableRadioButtonWidget(radioText: String, bubbleText: String? = null) {
    val widget: VBox = VBox(LayoutConstants.RADIO_BUTTON_CONTENT_V_GAP)
    val radioButton: RadioButton = RadioButton(radioText)

    init {
        radioButton.alignment = Pos.CENTER_LEFT
        radioButton.textAlignment = TextAlignment.LEFT
        radioButton.isWrapText = true
        radioButton.font = LayoutConstants.FONT_RADIO_BUTTON
        radioButton.padding = RADIO_PADDING
        widget.children += radioButton

        radioButton.setBubbleText(bubbleText)
    }

    /**
     * A selected button counts only while its widget is visible.
     */
    val isVisiblySelected: Boolean get() = radioButton.isSelected && widget.isVisible

    companion object {
        private val RADIO_PADDING = Insets(0.0, 0.0, 0.0, 0.0)
        val RADIO_INSET = 21.0
    }

}
