/*
 * Keeps a text field and a color picker showing the same color, with a form label above the field
 * and the picker beside it. Typing parses the text into the picker, and picking a color writes a
 * lowercase #rrggbb string back into the field. While textToColor sets the picker,
 * ignoreColorUpdate is raised so that change does not rewrite the text being typed.
 */
package li.netcat.proqr.widgets

import javafx.geometry.Pos
import javafx.scene.Node
import javafx.scene.control.ColorPicker
import javafx.scene.control.Label
import javafx.scene.control.TextField
import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox
import javafx.scene.paint.Color
import li.netcat.proqr.rendering.resolvers.ColorStrings
import kotlin.math.roundToInt

class LabeledColorSelectorWidget(labelText: String, bubbleText: String? = null) {
    val labelFieldBox = VBox(LayoutConstants.LABEL_TO_TEXT_V_GAP)
    val hBox = HBox(4.0)
    val widget: Node = hBox
    var label: Label = Label(labelText).asFormLabel()
    val textField: TextField = TextField()
    val colorPicker = ColorPicker()
    /**
     * Both listeners ignore their arguments and rerun a full sync from the current field or picker
     * state.
     */
    val textListener: (Any?, Any?, Any?) -> Unit = { _: Any?, _: Any?, _: Any? -> textToColor() }
    val colorListener: (Any?, Any?, Any?) -> Unit = { _: Any?, _: Any?, _: Any? -> colorToText() }
    var ignoreColorUpdate = false
    var ignoreTextUpdate = false

    init {
        labelFieldBox.children.addAll(label, textField)
        hBox.alignment = Pos.BOTTOM_CENTER
        HBox.setHgrow(labelFieldBox, Priority.ALWAYS)
        HBox.setHgrow(colorPicker, Priority.NEVER)
        hBox.children.addAll(labelFieldBox, colorPicker)
        textField.setBubbleText(bubbleText)
        connectColor()
    }

    private fun connectColor() {
        addTextListener()
        addColorListener()
        // Runs once after wiring so the picker's value and visibility follow whatever text the
        // field starts with.
        textToColor()
    }

    private fun addTextListener() {
        textField.textProperty().addListener(textListener)
    }

    private fun addColorListener() {
        colorPicker.valueProperty().addListener(colorListener)
    }

    private fun textToColor() {
        // The pattern and Color.web see the trimmed, lowercased text, not the raw field content.
        val colorStr = textField.text.trim().toLowerCase()
        if (ColorStrings.COLOR_REGEXP.matches(colorStr)) {
            val col = Color.web(colorStr)
            // The flag makes colorToText return early for this set, so the user's text is not
            // replaced by a normalized #rrggbb form.
            ignoreColorUpdate = true
            colorPicker.valueProperty().set(col)
            ignoreColorUpdate = false
            colorPicker.isVisible = true
        } else {
            // Text that fails the pattern hides the picker and leaves its last value in place.
            colorPicker.isVisible = false
        }
    }

    private fun colorToText() {
        if (ignoreColorUpdate) {
            return
        }
        val color = colorPicker.value
        val str = if (color != null) {
            // Channels are 0..1 doubles scaled to 0..255, for example green 0.5 gives 127.5, which
            // roundToInt turns into 128, so (1.0, 0.5, 0.0) becomes #ff8000; alpha is dropped.
            val r = (255 * color.red).roundToInt()
            val g = (255 * color.green).roundToInt()
            val b = (255 * color.blue).roundToInt()
            "#%02x%02x%02x".format(r, g, b)
        } else {
            ""
        }
        ignoreTextUpdate = true
        textField.textProperty().set(str)
        ignoreTextUpdate = false
    }
}
