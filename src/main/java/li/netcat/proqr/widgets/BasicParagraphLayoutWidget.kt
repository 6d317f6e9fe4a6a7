/*
 * Builds the editor form for a paragraph's placement and typography. It holds a row of left-gap,
 * top-gap and width fields, an alignment choice, a font colour, and a choice between a standard
 * font with bold and italic toggles or a custom font from a shared list. Font size and line
 * spacing sit together at the bottom. The constructor only lays out and wires the controls. Every
 * control is a public field, so reading and applying values is left to callers or subclasses.
 */
package li.netcat.proqr.widgets

import javafx.scene.Node
import javafx.scene.control.Button
import javafx.scene.control.CheckBox
import javafx.scene.control.ComboBox
import javafx.scene.control.RadioButton
import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox
import li.netcat.proqr.fonts.FontManager
import li.netcat.proqr.fonts.FontManagerDialog
import li.netcat.proqr.fonts.FontRecord
import li.netcat.proqr.util.I18n.getString

open class BasicParagraphLayoutWidget {
    val contentBox = VBox(4.0)
    val positionVBox = VBox()
    val positionHBox = HBox(LayoutConstants.TEXTFIELD_TEXTFIELD_H_GAP)
    val fontSizeLineSpacingBox = HBox(LayoutConstants.TEXTFIELD_TEXTFIELD_H_GAP)

    val widget: Node = contentBox

    val horizontalAdjustment = LabeledTextField(getString("wrd_gap_left"), getString("wrd_gap_left_text_explain",))
    val verticalAdjustment = LabeledTextField(getString("wrd_gap_top"), getString("wrd_gap_top_text_explain"))
    val widthAdjustment = LabeledTextField(getString("wrd_width"), getString("wrd_paragraph_width_explain"))

    val alignment = LabeledRadioButtons(getString("wrd_alignment"), horizontal = true)
    val leftRadio: RadioButton = alignment.addRadioButton(getString("wrd_left"))
    val centerRadio: RadioButton = alignment.addRadioButton(getString("wrd_center"))
    val rightRadio: RadioButton = alignment.addRadioButton(getString("wrd_right"))

    val fontColor = LabeledColorSelectorWidget(getString("wrd_font_color"))

    val fontTypeRadioPanel = LabeledRadioButtons(getString("wrd_font_type"))

    /**
     * Each font-type radio button carries its own panel, and init attaches the matching controls
     * to those panels.
     */
    val standardFontRadio = fontTypeRadioPanel.addRadioButtonWithPanel(getString("wrd_standard_font"))
    val standardFontTypes = HorizontalCheckBoxes()
    val isBold: CheckBox = standardFontTypes.addCheckBox(getString("wrd_bold"))
    val isItalic: CheckBox = standardFontTypes.addCheckBox(getString("wrd_italic"))

    val customFontRadio = fontTypeRadioPanel.addRadioButtonWithPanel(getString("wrd_individual_font"))
    val fontManageHbox = HBox(4.0)
    val fontComboBox = ComboBox<FontRecord>()
    val manageFontButton: Button = Button(getString("wrd_manage")).asTextButton()

    val fontSize = LabeledTextField(getString("wrd_font_size"), getString("wrd_font_size_explained"))
    val lineSpacing = LabeledTextField(getString("wrd_line_spacing"), getString("wrd_line_spacing_explained"))

    init {
        // All three position fields may grow, so the row's spare width is shared among them.
        HBox.setHgrow(horizontalAdjustment.widget, Priority.ALWAYS)
        HBox.setHgrow(verticalAdjustment.widget, Priority.ALWAYS)
        HBox.setHgrow(widthAdjustment.widget, Priority.ALWAYS)
        positionHBox.children.addAll(
            horizontalAdjustment.widget,
            verticalAdjustment.widget,
            widthAdjustment.widget,
        )

        standardFontRadio.noIndent()
        standardFontRadio.addChild(standardFontTypes.widget)

        // The small preferred width and large maximum let the combo box fill whatever space the
        // non-growing manage button leaves.
        fontComboBox.maxWidth = 1000.0
        fontComboBox.prefWidth = 80.0
        // The combo box uses FontManager.fonts as its items list, so changes to that observable
        // list appear here without any refresh.
        fontComboBox.items = FontManager.fonts
        HBox.setHgrow(fontComboBox, Priority.ALWAYS)
        HBox.setHgrow(manageFontButton, Priority.NEVER)
        manageFontButton.setOnAction { onManageFontClicked() }
        fontManageHbox.children.addAll(fontComboBox, manageFontButton)
        customFontRadio.noIndent()
        customFontRadio.addChild(fontManageHbox)

        // Only the font size field grows, and line spacing keeps its preferred width.
        HBox.setHgrow(fontSize.widget, Priority.ALWAYS)
        fontSizeLineSpacingBox.children.addAll(fontSize.widget, lineSpacing.widget)

        positionVBox.children.addAll(positionHBox)
        contentBox.children.addAll(
            positionVBox,
            alignment.widget,
            fontColor.widget,
            fontTypeRadioPanel.widget,
            fontSizeLineSpacingBox
        )
    }

    private fun onManageFontClicked() {
        val dialog = FontManagerDialog()
        dialog.show()
    }
}
