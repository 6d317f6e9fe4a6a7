/*
 * Builds a form section titled for position and size, with four text fields for an info box's left
 * gap, top gap, width and height in one row. The fields are public so the owning page can read and
 * write their values, and widget is the root VBox to add to a layout.
 */
package li.netcat.proqr.auto.editor.docblock

import javafx.scene.Node
import javafx.scene.control.Label
import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox

import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.LabeledTextField
import li.netcat.proqr.widgets.LayoutConstants
import li.netcat.proqr.widgets.asFormLabel

class InfoBoxPositionWidget {
    private val vBox = VBox()
    private val title = Label(I18n.getString("wrd_position_and_size")).asFormLabel()
    val horizontal = LabeledTextField(I18n.getString("wrd_gap_left"), I18n.getString("wrd_gap_left_infobox_explain"))
    val vertical = LabeledTextField(I18n.getString("wrd_gap_top"), I18n.getString("wrd_gap_top_infobox_explain"))
    val width = LabeledTextField(I18n.getString("wrd_width"), I18n.getString("wrd_infobox_width_explain"))
    val height = LabeledTextField(I18n.getString("wrd_height"), I18n.getString("wrd_infobox_height_explain"))
    val widget: Node = vBox

    init {
        // All four fields get Priority.ALWAYS, so spare width in the row is shared among them
        // instead of being left after the last field.
        val box = HBox(LayoutConstants.TEXTFIELD_TEXTFIELD_H_GAP)
        HBox.setHgrow(horizontal.widget, Priority.ALWAYS)
        HBox.setHgrow(vertical.widget, Priority.ALWAYS)
        HBox.setHgrow(width.widget, Priority.ALWAYS)
        HBox.setHgrow(height.widget, Priority.ALWAYS)
        box.children.addAll(horizontal.widget, vertical.widget, width.widget, height.widget)

        vBox.children.addAll(title, box)
    }
}
