/*
 * Builds a red validation message whose wrapping width is bound to the given region's width, so
 * the text rewraps as the region resizes.
 */
package li.netcat.proqr.widgets

import javafx.scene.layout.Region
import javafx.scene.paint.Color
import javafx.scene.text.Text

/**
 * Displays and manages the visibility state
 * of a validation error text.
 */
class ErrorText(text: String, region: Region) {
    val widget = ErrorTextWidget(text)

    init {
        widget.font = LayoutConstants.FONT_ERROR_TEXT

        widget.wrappingWidthProperty().bind(region.widthProperty())
        widget.fill = Color.RED
    }

    inner class ErrorTextWidget(text: String) : Text(text) {

        /**
         * A preferred width of 1 keeps the text from pushing its parent wider.
         */
        override fun prefWidth(height: Double): Double {
            return 1.0
        }
    }
}
