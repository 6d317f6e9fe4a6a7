/*
 * Shows a short wrapped message next to a shared success icon, then hides it after a delay.
 * showToast sets the text, exposes the label and schedules clearToast through ExecuteLaterOnUi
 * with 2000. clearToast empties the text and un-exposes the label.
 */
package li.netcat.proqr.widgets

import javafx.scene.control.Label
import javafx.scene.image.Image
import javafx.scene.image.ImageView
import javafx.scene.paint.Color

import li.netcat.catbase.readAllAndClose
import li.netcat.catbasefx.thread.ExecuteLaterOnUi

class ToastWidget {
    val widget: Label
    
    init {
        widget = Label()
        widget.font = LayoutConstants.FONT_TOAST
        widget.isWrapText = true
        // Negative spacing draws wrapped lines closer together than the font's default spacing.
        widget.lineSpacing = -5.0
        widget.textFill = Color.rgb(3, 158, 211)
        
        val imageView = ImageView(successImage)
        widget.graphic = imageView
        widget.graphicTextGap = 2.0
        
        // The toast starts cleared, so the label shows nothing until the first showToast.
        clearToast()
    }
    
    fun showToast(toast: String) {
        widget.text = toast
        widget.setExpose(true)
        ExecuteLaterOnUi(2000) { clearToast() }
    }
    
    fun clearToast() {
        widget.text = ""
        widget.setExpose(false)
    }
    
    companion object {
        private val successImage: Image
        
        init {
            // Loaded once in the companion and shared by every toast.
            // Fully read and closed before Image decodes from the in-memory copy.
            successImage = Image(this::class.java.getResourceAsStream("/ToastSuccess.png").readAllAndClose().inputStream())
        }
    }
}
