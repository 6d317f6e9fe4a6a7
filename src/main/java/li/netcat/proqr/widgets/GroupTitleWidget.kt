/*
 * Holds a Label in the group-title font, and text reads and writes the label's text.
 */
package li.netcat.proqr.widgets

import javafx.scene.control.Label

class GroupTitleWidget(text: String) {
    val widget = Label(text)
    var text: String by widget::text

    init {
        widget.font = LayoutConstants.FONT_GROUP_TITLE
    }
}
