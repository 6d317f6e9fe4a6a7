/*
 * Extends the basic paragraph layout with three additions: a title, a height field in the position
 * row, and a vertical-alignment radio group inserted into the content box. The height field is
 * shown only when the element's vertical alignment is something other than top.
 */
package li.netcat.proqr.widgets

import javafx.scene.control.Label
import javafx.scene.control.RadioButton
import javafx.scene.layout.HBox
import javafx.scene.layout.Priority

import li.netcat.catdoc.VerticalAnchor
import li.netcat.proqr.auto.model.DocElement
import li.netcat.proqr.util.I18n

class FullParagraphLayoutWidget : BasicParagraphLayoutWidget() {
    private val title = Label(I18n.getString("wrd_position_and_size")).asFormLabel()
    val heightAdjustment = LabeledTextField(
            I18n.getString("wrd_height"),
            I18n.getString("wrd_paragraph_height_explain")).apply {
        HBox.setHgrow(widget, Priority.ALWAYS)
        positionHBox.children += widget
    }

    val verticalAlignment = LabeledRadioButtons(I18n.getString("wrd_vertical_alignment"), true).apply {
        // The group is inserted at index 2, so contentBox must already hold at least two children.
        contentBox.children.add(2, widget)
    }
    val topRadio: RadioButton = verticalAlignment.addRadioButton(I18n.getString("wrd_top"))
    val vCenterRadio: RadioButton = verticalAlignment.addRadioButton(I18n.getString("wrd_center"))
    val bottomRadio: RadioButton = verticalAlignment.addRadioButton(I18n.getString("wrd_bottom"))

    init {
        // The title is put first in the position column.
        positionVBox.children.add(0, title)
    }

    fun updateHeightVisibility(source: Any, docElement: DocElement) {
        // The height field stays visible for any alignment other than top, for example center or
        // bottom.
        val showHeight = docElement.docText.vAlign != VerticalAnchor.TOP.text
        setExpose(heightAdjustment.widget, showHeight)
    }
}
