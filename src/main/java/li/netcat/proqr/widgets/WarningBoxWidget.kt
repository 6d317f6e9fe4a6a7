/*
 * Styles a single wrapped label as a warning box, with hint font, padding, a solid light red
 * default-width border and a pale red fill, both with 3-pixel rounded corners.
 */
package li.netcat.proqr.widgets

import javafx.geometry.Insets
import javafx.scene.control.Label
import javafx.scene.layout.Background
import javafx.scene.layout.BackgroundFill
import javafx.scene.layout.Border
import javafx.scene.layout.BorderStroke
import javafx.scene.layout.BorderStrokeStyle
import javafx.scene.layout.BorderWidths
import javafx.scene.layout.CornerRadii
import javafx.scene.paint.Color

class WarningBoxWidget(initialText: String) {
    val widget = Label(initialText)
    /**
     * label is the same object as widget, a second name for the one Label.
     */
    val label: Label = widget
    
    init {
        label.font = LayoutConstants.FONT_HINT_BOX
        label.isWrapText = true
        label.padding = Insets(6.0, 10.0, 6.0, 10.0)
        label.border = Border(BorderStroke(
            Color.rgb(255, 136, 136),
            BorderStrokeStyle.SOLID,
            CornerRadii(3.0),
            BorderWidths.DEFAULT
        ))
        // Null insets let the fill cover the whole label area, out to the border.
        label.background = Background(BackgroundFill(
            Color.rgb(255, 239, 239),
            CornerRadii(3.0),
            null
        ))
    }
}
