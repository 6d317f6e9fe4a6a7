/*
 * Builds the header above the line rows: from and to headings plus an invisible copy of the delete
 * button.
 */
package li.netcat.proqr.auto.editor.docblock.linelist

import javafx.geometry.Pos
import javafx.scene.Node
import javafx.scene.layout.HBox
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.ImageButtonWidget
import li.netcat.proqr.widgets.ImageCache

class DocLineTitleRow {
    private val hBox = HBox(15.0)

    val fromTitle = PointTitleCell(I18n.getString("wrd_line_from_position"))
    val toTitle = PointTitleCell(I18n.getString("wrd_to_position"))
    val deleteButtonGap = ImageButtonWidget(ImageCache.deleteImage, false)

    val widget: Node = hBox

    init {
        // Invisible but still managed, it keeps the same width as a data row's delete button so
        // the columns line up.
        deleteButtonGap.widget.isVisible = false

        hBox.alignment = Pos.CENTER
        hBox.children.addAll(fromTitle.widget, toTitle.widget, deleteButtonGap.widget)
    }
}
