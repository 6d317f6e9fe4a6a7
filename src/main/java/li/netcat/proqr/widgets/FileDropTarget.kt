/*
 * Shows a bordered label that accepts dropped files. A drag-and-drop handler is attached to the
 * label and given two things: this object as the receiver of dropped files, and setArmed as the
 * callback that switches between the idle look and the drag-over look. Files the handler passes on
 * go to dropCallback, and the extensions it can accept are read from fileEndings.
 */
package li.netcat.proqr.widgets

import java.io.File

import javafx.geometry.Insets
import javafx.geometry.Pos
import javafx.scene.control.Label
import javafx.scene.layout.Background
import javafx.scene.layout.BackgroundFill
import javafx.scene.layout.Border
import javafx.scene.layout.BorderStroke
import javafx.scene.layout.BorderStrokeStyle
import javafx.scene.layout.BorderWidths
import javafx.scene.layout.CornerRadii
import javafx.scene.paint.Color
import javafx.scene.text.TextAlignment

import li.netcat.proqr.util.dnd.FileDragDropHandler
import li.netcat.proqr.util.dnd.FileReceiver

class FileDropTarget(defaultText: String, private val dragText: String) : FileReceiver {
    var fileEndings: List<String> = listOf(".pdf")

    val widget = Label(defaultText)
    var dropCallback: ((File) -> Unit)? = null

    val defaultBackground = Background(BackgroundFill(Color.WHITE, CornerRadii(5.0), null))
    val acceptBackground = Background(BackgroundFill(Color.rgb(221, 242, 249), CornerRadii(5.0), null))
    /**
     * The idle text is kept here so that setArmed can restore it after a drag ends.
     */
    private val defaultText = defaultText

    init {
        widget.padding = Insets(12.0, 25.0, 12.0, 25.0)
        widget.border = Border(
                BorderStroke(
                        Color.LIGHTGRAY,
                        BorderStrokeStyle.SOLID,
                        CornerRadii(3.0),
                        BorderWidths.DEFAULT,
                        Insets(3.0, 3.0, 3.0, 3.0)
                ),
                BorderStroke(
                        Color.LIGHTGRAY,
                        BorderStrokeStyle.SOLID,
                        CornerRadii(5.0),
                        BorderWidths.DEFAULT
                )
        )
        widget.background = defaultBackground
        widget.textFill = Color.rgb(100, 100, 100)
        widget.alignment = Pos.CENTER
        widget.textAlignment = TextAlignment.CENTER
        // The large preferred width lets the label widen to whatever width its container offers.
        widget.prefWidth = 5000.0
        widget.minHeight = 75.0
        widget.font = LayoutConstants.FONT_DROP_TARGET
        // The handler receives both this receiver and the armed-state callback.
        FileDragDropHandler(this, ::setArmed).attachTo(widget)
    }

    /**
     * This is read on each access, so assigning a new fileEndings list takes effect without
     * rebuilding the handler.
     */
    override val acceptedFileExtensions: List<String>
        get() = fileEndings

    /**
     * If no callback has been set, the received file is ignored.
     */
    override fun onFileReceived(file: File) {
        dropCallback?.invoke(file)
    }

    /**
     * While armed, the label shows the drag text on a tinted background. Otherwise it shows the
     * default text on white.
     */
    private fun setArmed(armed: Boolean) {
        if (armed) {
            widget.background = acceptBackground
            widget.text = dragText
        } else {
            widget.background = defaultBackground
            widget.text = defaultText
        }
    }
}
