/*
 * A word-wrapping Label set in the paragraph font. Its text property is delegated to the label's
 * text, so reads and writes go straight to the Label.
 */
package li.netcat.proqr.widgets

import javafx.scene.control.Label

class ParagraphWidget(initialText: String) {
    val widget: Label = Label(initialText)

    val label: Label
        get() = widget

    var text: String by widget::text

    init {
        widget.font = LayoutConstants.FONT_PARAGRAPH
        widget.isWrapText = true
    }
}
