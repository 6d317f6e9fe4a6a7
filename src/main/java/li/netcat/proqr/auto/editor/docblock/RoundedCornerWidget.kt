/*
 * Builds a rounded-corner option: a checkbox whose panel holds a title and one row of four radius
 * fields, ordered top-left, top-right, bottom-left, bottom-right. widget is the checkbox's own
 * node, so the whole group is placed as one unit, and the fields are public for the owning page to
 * fill and read.
 */
package li.netcat.proqr.auto.editor.docblock

import javafx.scene.Node
import javafx.scene.control.Label
import javafx.scene.layout.HBox
import javafx.scene.layout.Priority

import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.CheckBoxWithPanel
import li.netcat.proqr.widgets.LabeledTextField
import li.netcat.proqr.widgets.LayoutConstants
import li.netcat.proqr.widgets.asFormLabel

class RoundedCornerWidget {
    val roundedCheck = CheckBoxWithPanel(I18n.getString("wrd_round_corners"))
    private val title = Label(I18n.getString("wrd_radii_of_corners")).asFormLabel()
    val topLeft = LabeledTextField(I18n.getString("wrd_top_left"))
    val topRight = LabeledTextField(I18n.getString("wrd_top_right"))
    val bottomLeft = LabeledTextField(I18n.getString("wrd_bottom_left"))
    val bottomRight = LabeledTextField(I18n.getString("wrd_bottom_right"))
    val widget: Node = roundedCheck.widget

    init {
        roundedCheck.noIndent()
        // Zero spacing keeps the title directly above the row of radius fields.
        roundedCheck.contentPanel.spacing = 0.0

        val box = HBox(LayoutConstants.TEXTFIELD_TEXTFIELD_H_GAP)
        // Each radius field grows, so the row's width is split among all four.
        HBox.setHgrow(topLeft.widget, Priority.ALWAYS)
        HBox.setHgrow(topRight.widget, Priority.ALWAYS)
        HBox.setHgrow(bottomLeft.widget, Priority.ALWAYS)
        HBox.setHgrow(bottomRight.widget, Priority.ALWAYS)
        box.children.addAll(topLeft.widget, topRight.widget, bottomLeft.widget, bottomRight.widget)

        roundedCheck.children.addAll(title, box)
    }
}
