/*
 * Builds a column heading: a title label stacked above a row of two sub-labels for the x and y
 * values.
 */
package li.netcat.proqr.auto.editor.docblock.linelist

import javafx.geometry.Pos
import javafx.scene.Node
import javafx.scene.control.Label
import javafx.scene.layout.HBox
import javafx.scene.layout.VBox
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.LabelWidget
import li.netcat.proqr.widgets.asFormLabel

class PointTitleCell(title: String) {

    private val vBox = VBox(2.0)
    /**
     * Public so DocLineListWidget can switch the text between singular and plural.
     */
    val titleLabel = LabelWidget(title)

    private val hBox = HBox(4.0)

    val xLabel = Label(I18n.getString("wrd_gap_left")).asFormLabel()
    val yLabel = Label(I18n.getString("wrd_gap_top")).asFormLabel()

    val widget: Node = vBox

    private fun initLabel(label: Label) {
        with(label) {
            // The same width and 4.0 spacing as PointEditorCell, so the labels align with the text
            // fields beneath them.
            prefWidth = 500.0
        }
    }

    init {
        hBox.alignment = Pos.CENTER
        initLabel(xLabel)
        initLabel(yLabel)
        hBox.children.addAll(xLabel, yLabel)

        vBox.children.addAll(titleLabel.widget,  hBox)
    }

}
