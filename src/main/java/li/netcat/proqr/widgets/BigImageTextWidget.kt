/*
 * Shows an image above a centred title inside a read-only panel, with 25 px of padding above and
 * below. The title text and the image can be replaced later. isWaiting hides the whole content
 * box. Because only visibility changes, the box still keeps its space in the layout.
 */
package li.netcat.proqr.widgets

import javafx.geometry.Insets
import javafx.geometry.Pos
import javafx.scene.layout.VBox

class BigImageTextWidget(imageResource: String, text: String) {
    private val readonlyPanel = ReadOnlyDataPanel()
    private val layoutBox = VBox().asEditorContentWithTitleAndAppendix()
    private val imageWidget = ImageWidget(imageResource)
    private val titleWidget = TitleWidget(text)

    val widget = readonlyPanel.widget

    init {
        titleWidget.alignCenter()
        layoutBox.alignment = Pos.CENTER
        layoutBox.padding = Insets(25.0, 0.0, 25.0, 0.0)
        layoutBox.children.addAll(
            imageWidget.widget,
            titleWidget.widget,
        )
        readonlyPanel.addContent(layoutBox)
    }

    var text: String
        get() = titleWidget.text
        set(value) {
            titleWidget.text = value
        }

    fun setImageResource(imageResource: String) {
        imageWidget.setImageResource(imageResource)
    }

    var isWaiting: Boolean
        get() = !layoutBox.isVisible
        set(value) {
            layoutBox.isVisible = !value
        }
}
