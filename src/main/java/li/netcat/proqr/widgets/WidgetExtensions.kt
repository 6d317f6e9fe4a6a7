/*
 * Shared styling and helper extensions for JavaFX widgets. Most are chainable setters that apply
 * fixed paddings, spacing, alignment and fonts from LayoutConstants and return the receiver, so
 * calls can follow a constructor directly. Alongside them sit a semicolon-separated codec between
 * strings and DoubleArray, a prompt formatter, and visibility helpers that hide a node and remove
 * it from layout together, either set once or bound to a BooleanBinding.
 */
package li.netcat.proqr.widgets

import javafx.beans.binding.BooleanBinding
import javafx.geometry.Insets
import javafx.geometry.Pos
import javafx.scene.Node
import javafx.scene.control.Button
import javafx.scene.control.CheckBox
import javafx.scene.control.Label
import javafx.scene.control.Menu
import javafx.scene.control.MenuBar
import javafx.scene.control.MenuItem
import javafx.scene.control.RadioButton
import javafx.scene.control.TextArea
import javafx.scene.control.TextField
import javafx.scene.layout.Background
import javafx.scene.layout.BackgroundFill
import javafx.scene.layout.CornerRadii
import javafx.scene.layout.Region
import javafx.scene.layout.VBox
import javafx.scene.paint.Color
import javafx.scene.text.Text
import javafx.scene.text.TextAlignment

import li.netcat.catbase.EnvironmentVersions
import li.netcat.catbase.formatMsg
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.bubble.SpeechBubbleHandler

fun Region.whiteBackground() {
    background = Background(BackgroundFill(Color.WHITE, CornerRadii.EMPTY, Insets.EMPTY))
}


/**
 * Insets run top, right, bottom, left: 15 above the title and 25 on the sides and below. The
 * appendix variant differs only by a 15 bottom.
 */
fun VBox.asEditorContentWithTitle(): VBox {
    padding = Insets(15.0, 25.0, 25.0, 25.0)
    alignment = Pos.TOP_LEFT
    spacing = 10.0

    return this
}

fun VBox.asEditorContentWithTitleAndAppendix(): VBox {
    padding = Insets(15.0, 25.0, 15.0, 25.0)
    alignment = Pos.TOP_LEFT
    spacing = 10.0

    return this
}

/**
 * No vertical padding here, only 25 on each side.
 */
fun VBox.asEditorContent(): VBox {
    padding = Insets(0.0, 25.0, 0.0, 25.0)
    alignment = Pos.TOP_LEFT
    spacing = 10.0

    return this
}

fun VBox.asInnerPanel(): VBox {
    alignment = Pos.TOP_LEFT
    spacing = 10.0

    return this
}

fun VBox.asReaderPanel(): VBox {
    alignment = Pos.TOP_LEFT
    spacing = 6.0

    return this
}


fun Text.asFormLabel(): Text {
    textAlignment = TextAlignment.LEFT
    font = LayoutConstants.FONT_FORM_LABEL
    return this
}

fun Text.asComboText(): Text {
    font = LayoutConstants.FONT_COMBO_TEXT
    return this
}


fun Label.asFormLabel(): Label {
    textAlignment = TextAlignment.LEFT
    font = LayoutConstants.FONT_FORM_LABEL
    return this
}

fun Label.asHintLabel(): Label {
    this.asWrappedLabel()
    font = LayoutConstants.FONT_HINT_LABEL
    return this
}


fun Label.asExplainLabel(): Label {
    this.asWrappedLabel()
    alignment = Pos.CENTER_LEFT
    padding = ExplainedCheckBox.EXPLAIN_PADDING
    font = LayoutConstants.FONT_EXPLAIN_TEXT

    return this
}

/**
 * Sets wrapping and left alignment only, so callers set their own font afterwards.
 */
fun Label.asWrappedLabel(): Label {
    textAlignment = TextAlignment.LEFT
    isWrapText = true

    // Java 8 needs a fixed width for wrapping to work
    if (EnvironmentVersions.isJava8) {
        prefWidth = 350.0
        minWidth = 350.0
    } else {
        // Minimum width follows the computed size while minimum height is held at the preferred
        // height, so wrapped lines are not cut off when the parent shrinks.
        setMinSize(Region.USE_COMPUTED_SIZE, Region.USE_PREF_SIZE)
    }

    return this
}


fun CheckBox.asCheckLabel(): CheckBox {
    textAlignment = TextAlignment.LEFT
    font = LayoutConstants.FONT_FORM_CHECK_OR_RADIO_LABEL
    return this
}

fun RadioButton.asRadioLabel(): RadioButton {
    textAlignment = TextAlignment.LEFT
    font = LayoutConstants.FONT_FORM_CHECK_OR_RADIO_LABEL
    return this
}


fun TextField.asStandardTextField(): TextField {
    font = LayoutConstants.FONT_TEXT_FIELD
    return this
}


fun TextArea.asStandardTextArea(): TextArea {
    font = LayoutConstants.FONT_TEXT_FIELD
    return this
}


fun Button.asTextButton(): Button {
    font = LayoutConstants.FONT_TEXT_BUTTON
    return this
}

fun RadioButton.asChoiceButton(): RadioButton {
    font = LayoutConstants.FONT_RADIO_BUTTON
    return this
}

fun RadioButton.asExplainedButton(): RadioButton {
    alignment = Pos.CENTER_LEFT
    textAlignment = TextAlignment.LEFT
    isWrapText = true

    font = LayoutConstants.FONT_BIG_CHECK_BOX
    padding = ExplainedRadioButton.RADIO_PADDING

    return this
}


fun MenuBar.asStandardMenuBar(): MenuBar {
    return this
}

fun Menu.asStandardMenu(): Menu {
    return this
}

fun MenuItem.asStandardMenuItem(): MenuItem {
    return this
}


fun String.toDoubleArray(): DoubleArray {
    try {
        val split = this.split(';')
        return DoubleArray(split.size) { split.get(it).toDouble() }
    } catch (e: Exception) {
        return DoubleArray(0)
    }
}


fun String.asPrompt(): String {
    // The receiver is passed as the argument to the localized template.
    val format = I18n.getString("wrd_e_g_").formatMsg(this)

    // Newlines in the formatted text are turned into carriage returns. Text without newlines is
    // returned as is.
    if (format.contains('\n')) {
        return format.replace('\n', '\r')
    } else {
        return format
    }
}


/**
 * Joins with ';' and no trailing separator, using Double's default text form. So [1.5, 2.0]
 * becomes "1.5;2.0" and an empty array becomes "".
 */
fun DoubleArray.toDoubleString(): String {
    val sb = StringBuilder()

    for (e in this) {
        if (sb.length > 0)
            sb.append(';')

        sb.append(e)
    }

    return sb.toString()
}


/**
 * Reading returns only visibility. Writing sets visible and managed together, so a hidden node
 * also gives up its space in the parent's layout.
 */
var Node.expose: Boolean
    get() = isVisible
    set(value) {
        isVisible = value
        isManaged = value

    }

/**
 * Function forms of the expose setter; the JVM names differ from the property setter setExpose(Node, boolean).
 */
@JvmName("setExposeExt")
fun Node.setExpose(value: Boolean) {
    expose = value
}

@JvmName("setExposeOf")
fun setExpose(node: Node, value: Boolean) {
    node.expose = value
}

fun Node.setBubbleText(text: String?) {
    // A null text leaves the node untouched. Each non-null call builds and attaches a new
    // SpeechBubbleHandler.
    if (text == null)
        return

    SpeechBubbleHandler(text, this).attach()
}


/**
 * Managed is bound to visible, so layout space follows the binding. Once bound, neither property
 * can be set directly, so expose must not be used on this node afterwards.
 */
fun Node.bindExposure(property: BooleanBinding) {
    this.visibleProperty().bind(property)
    this.managedProperty().bind(this.visibleProperty())
}


fun Region.setBackgroundColor(color: Color) {
    this.background = Background(BackgroundFill(color, CornerRadii.EMPTY, Insets.EMPTY))
}
