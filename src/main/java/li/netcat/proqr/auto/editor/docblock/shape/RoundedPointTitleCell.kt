/*
 * Builds the header above the point rows: a title label stacked over column labels for left gap,
 * top gap and radius, each 500 wide like the editor fields. An invisible delete button to the
 * right acts as a spacer built like the rows' delete button. RoundedPointListWidget decides
 * whether that spacer takes layout space.
 */
package li.netcat.proqr.auto.editor.docblock.shape

import javafx.geometry.Pos
import javafx.scene.Node
import javafx.scene.control.Label
import javafx.scene.layout.HBox
import javafx.scene.layout.VBox

import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.ImageButtonWidget
import li.netcat.proqr.widgets.ImageCache
import li.netcat.proqr.widgets.LabelWidget
import li.netcat.proqr.widgets.asFormLabel

class RoundedPointTitleCell (title: String) {
    private val hContentBox = HBox(15.0)
    private val vBox = VBox(2.0)

    val titleLabel = LabelWidget(title)
    private val hLabelBox = HBox(4.0)
    private fun initLabel(label: Label) {
        label.prefWidth = 500.0
    }

    val xLabel = Label(I18n.getString("wrd_gap_left")).asFormLabel()
    val yLabel = Label(I18n.getString("wrd_gap_top")).asFormLabel()
    val radiusLabel = Label(I18n.getString("wrd_radius")).asFormLabel()
    val deleteButtonGap = ImageButtonWidget(ImageCache.deleteImage, false)

    val widget : Node = hContentBox
    init {
        // The button is hidden but still managed, so it keeps taking up width until the list
        // widget clears isManaged.
        deleteButtonGap.widget.isVisible = false
        hLabelBox.alignment = Pos.CENTER
        initLabel(xLabel)
        initLabel(yLabel)
        initLabel(radiusLabel)
        hLabelBox.children.addAll(xLabel, yLabel, radiusLabel)
        vBox.children.addAll(titleLabel.widget, hLabelBox)
        hContentBox.children.addAll(vBox, deleteButtonGap.widget)
    }
}
