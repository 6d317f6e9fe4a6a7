/*
 * Builds the stroke settings form: a row with line width and line color, then a dash-pattern
 * checkbox whose panel holds the pattern and phase fields. All controls are public so a page can
 * load and read record values through them, and widget is the inner-panel VBox holding both parts.
 */
package li.netcat.proqr.auto.editor.docblock

import javafx.scene.Node
import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox

import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.CheckBoxWithPanel
import li.netcat.proqr.widgets.LabeledColorSelectorWidget
import li.netcat.proqr.widgets.LabeledTextField
import li.netcat.proqr.widgets.LayoutConstants
import li.netcat.proqr.widgets.asInnerPanel

class StrokeSpecificationWidget {

    val vbox = VBox().asInnerPanel()
    val lineWidth = LabeledTextField(I18n.getString("wrd_line_width"), I18n.getString("wrd_line_width_explain"))
    val lineColor = LabeledColorSelectorWidget(I18n.getString("wrd_line_color"), I18n.getString("wrd_line_color_explain"))
    val dashPatternCheck = CheckBoxWithPanel(I18n.getString("wrd_dash_pattern"), I18n.getString("wrd_dash_pattern_explain"))
    val dashPattern = LabeledTextField(I18n.getString("wrd_length_line_gap"), I18n.getString("wrd_length_line_gap_explain"))
    val dashPhase = LabeledTextField(I18n.getString("wrd_phase"), I18n.getString("wrd_phase_explain"))
    val widget: Node = vbox

    init {
        val box = HBox(LayoutConstants.TEXTFIELD_TEXTFIELD_H_GAP)
        // Width and color both grow, so the first row always fills the panel's width.
        HBox.setHgrow(lineWidth.widget, Priority.ALWAYS)
        HBox.setHgrow(lineColor.widget, Priority.ALWAYS)
        box.children.addAll(lineWidth.widget, lineColor.widget)

        val dashBox = HBox(LayoutConstants.TEXTFIELD_TEXTFIELD_H_GAP)
        HBox.setHgrow(dashPattern.widget, Priority.ALWAYS)
        HBox.setHgrow(dashPhase.widget, Priority.ALWAYS)
        // These preferred widths make the pattern field start at twice the phase field's width;
        // because both grow, any extra row width is then added to both.
        dashPattern.widget.prefWidth = 200.0
        dashPhase.widget.prefWidth = 100.0
        dashBox.children.addAll(dashPattern.widget, dashPhase.widget)

        dashPatternCheck.noIndent()
        dashPatternCheck.addChild(dashBox)

        // The first row sits above the dash option, so line width and color stay visible whatever
        // the checkbox state.
        vbox.children.addAll(box, dashPatternCheck.widget)
    }
}
