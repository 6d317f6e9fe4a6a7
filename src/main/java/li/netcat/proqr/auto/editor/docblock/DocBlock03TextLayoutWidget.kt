/*
 * Builds the placing panel for records whose type is "text", tying the fields, radios, checkboxes
 * and font combo of a FullParagraphLayoutWidget to properties of the record's docText. Text, check
 * and combo inputs go through the inherited connector. Each of the three radio groups gets its own
 * ToggleToRecordConnector2, which pairs every radio with a fixed string for one DocText property.
 * These group connectors are loaded in onLoad after the base load, and the vertical one also
 * drives whether the height field shows.
 */
package li.netcat.proqr.auto.editor.docblock

import javafx.scene.layout.Priority
import javafx.scene.layout.VBox

import li.netcat.catdoc.HorizontalAnchor
import li.netcat.catdoc.VerticalAnchor
import li.netcat.proqr.auto.model.DocElement
import li.netcat.proqr.auto.model.DocText
import li.netcat.proqr.util.HelpLink
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.bind.ToggleToRecordConnector2
import li.netcat.proqr.widgets.FullParagraphLayoutWidget

class DocBlock03TextLayoutWidget : AbstractDocBlockWidget() {

    //
    // position
    //
    private val position = FullParagraphLayoutWidget()

    //
    // connectors
    //
    private val hAlignmentConnector = ToggleToRecordConnector2(DocElement::docText, DocText::hAlign)
    /**
     * Each group connector writes into a single DocText property, given as the pair of property
     * references.
     */
    private val vAlignmentConnector = ToggleToRecordConnector2(DocElement::docText, DocText::vAlign)
    private val fontTypeConnector = ToggleToRecordConnector2(DocElement::docText, DocText::fontType)

    override val partName: String get() = I18n.getString("wrd_placing")

    /**
     * Only the record type decides; isWizard plays no part, so wizard and normal mode match.
     */
    override fun isApplicable(isWizard: Boolean, record: DocElement): Boolean {
        return record.type == "text"
    }

    init {

        setAvailableNarrow()

        // Lets the fields box take any spare height in its parent VBox.
        VBox.setVgrow(fieldsVbox, Priority.ALWAYS)
        fieldsVbox.children.addAll(position.widget)

        connector.connectText(position.horizontalAdjustment.textField, DocElement::docText, DocText::horizontal)
        connector.connectText(position.verticalAdjustment.textField, DocElement::docText, DocText::vertical)
        connector.connectText(position.widthAdjustment.textField, DocElement::docText, DocText::width)
        connector.connectText(position.heightAdjustment.textField, DocElement::docText, DocText::height)

        // Selecting a radio stores that anchor's text string in hAlign.
        hAlignmentConnector.connectRadio(position.leftRadio, HorizontalAnchor.LEFT.text)
        hAlignmentConnector.connectRadio(position.centerRadio, HorizontalAnchor.CENTER.text)
        hAlignmentConnector.connectRadio(position.rightRadio, HorizontalAnchor.RIGHT.text)

        vAlignmentConnector.connectRadio(position.topRadio, VerticalAnchor.TOP.text)
        vAlignmentConnector.connectRadio(position.vCenterRadio, VerticalAnchor.CENTER.text)
        vAlignmentConnector.connectRadio(position.bottomRadio, VerticalAnchor.BOTTOM.text)

        connector.connectText(position.lineSpacing.textField, DocElement::docText, DocText::lineSpace)

        // The font type is kept as the plain strings "standard" or "custom".
        fontTypeConnector.connectRadio(position.standardFontRadio.radioButton, "standard")
        fontTypeConnector.connectRadio(position.customFontRadio.radioButton, "custom")

        connector.connectCheck(position.isBold, DocElement::docText, DocText::isBold)
        connector.connectCheck(position.isItalic, DocElement::docText, DocText::isItalic)
        // The lambda maps a combo entry to its fontName value.
        connector.connectCombo(position.fontComboBox, DocElement::docText, DocText::fontName, { it.fontName.value })
        connector.connectText(position.fontSize.textField, DocElement::docText, DocText::fontSize)
        connector.connectText(position.fontColor.textField, DocElement::docText, DocText::fontColor)

        // the height field is only shown for some vertical alignments
        vAlignmentConnector.onChange = position::updateHeightVisibility
    }

    override fun onLoad(source: Any, record: DocElement) {
        super.onLoad(source, record)

        // The group connectors are separate from the base connector, so each must be loaded here.
        hAlignmentConnector.onLoad(source, record)
        vAlignmentConnector.onLoad(source, record)
        fontTypeConnector.onLoad(source, record)

        // Sets the height field's visibility for the loaded record directly.
        position.updateHeightVisibility(source, record)
    }

    override val helpLink: HelpLink? get() = HelpLink.N_14_PLACEMENT_OF_PARAGRAPHS

}
