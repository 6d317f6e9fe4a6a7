/*
 * Free-text editor for DocElements whose type is "text". It extends AbstractDocBlockWidget and
 * fills the fields column with a wrapping text area. The area is bound through the inherited
 * connector to the text of the element's docText.
 */
package li.netcat.proqr.auto.editor.docblock

import javafx.scene.layout.Priority
import javafx.scene.layout.VBox

import li.netcat.proqr.auto.model.DocElement
import li.netcat.proqr.auto.model.DocText
import li.netcat.proqr.util.HelpLink
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.LabeledTextArea

class DocBlock02TextWidget : AbstractDocBlockWidget() {

    private val textArea = LabeledTextArea(I18n.getString("wrd_text"), I18n.getString("sen_freetext_explain"))

    override val partName: String
        get() = I18n.getString("wrd_freetext")

    override fun isApplicable(isWizard: Boolean, record: DocElement): Boolean {
        return record.type == "text"
    }

    override val helpLink: HelpLink?
        get() = HelpLink.N_14_PLACEMENT_OF_PARAGRAPHS

    init {
        setAvailableNarrow()
        textArea.growVertical()
        textArea.textArea.isWrapText = true
        // Without this, the column would not take extra height from the row, so the growing text
        // area could not expand.
        VBox.setVgrow(fieldsVbox, Priority.ALWAYS)
        fieldsVbox.children.addAll(textArea.widget)

        // The binding follows two steps: DocElement::docText picks the nested DocText, then
        // DocText::text picks the string the area edits.
        connector.connectText(textArea.textArea, DocElement::docText, DocText::text)
    }

}
