/*
 * Groups a fill-background checkbox with a background color selector shown inside the checkbox's
 * panel; callers read fillCheck and fillColor and place widget in their layout.
 */
package li.netcat.proqr.auto.editor.docblock

import javafx.scene.Node

import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.CheckBoxWithPanel
import li.netcat.proqr.widgets.LabeledColorSelectorWidget

class FillSpecificationWidget {
    val fillCheck = CheckBoxWithPanel(I18n.getString("wrd_fill_background"), I18n.getString("wrd_fill_background_explain"))
    val fillColor = LabeledColorSelectorWidget(I18n.getString("wrd_background_color"), I18n.getString("wrd_background_color_explain"))
    val widget: Node = fillCheck.widget

    init {
        fillCheck.noIndent()
        fillCheck.addChild(fillColor.widget)
    }
}
