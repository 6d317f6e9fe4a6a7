/*
 * Edits a document element of type "lineBundle". The stroke width, color, dash toggle, dash
 * pattern and dash phase fields are tied through the inherited connector to the element's
 * docLineBundle properties. The list widget is given the bundle's lines on load, and the add
 * button appends a new DocLine to the loaded record's lines.
 */
package li.netcat.proqr.auto.editor.docblock

import li.netcat.proqr.auto.editor.docblock.linelist.DocLineListWidget
import li.netcat.proqr.auto.model.DocElement
import li.netcat.proqr.auto.model.DocLine
import li.netcat.proqr.auto.model.DocLineBundle
import li.netcat.proqr.util.HelpLink
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.HorizontalButtonBox

class DocBlock06LineBundleWidget : AbstractDocBlockWidget() {

    override val partName: String
        get() = I18n.getString("wrd_line_definition")
    /**
     * Ignores isWizard, so the type string alone decides whether this block applies.
     */
    override fun isApplicable(isWizard: Boolean, record: DocElement): Boolean {
        return record.type == "lineBundle"
    }

    private val stroke = StrokeSpecificationWidget()
    private val listView: DocLineListWidget = DocLineListWidget()

    private val buttonList = HorizontalButtonBox()

    init {
        buttonList.addButton("wrd_add_line", this::onAddLine)

        // The order sets the stacking: stroke fields, then the line list, then the button row.
        fieldsVbox.children.addAll(
            stroke.widget,
            listView.widget,
            buttonList.widget
        )
        connector.connectText(stroke.lineWidth.textField, DocElement::docLineBundle, DocLineBundle::strokeWidth)
        connector.connectText(stroke.lineColor.textField, DocElement::docLineBundle, DocLineBundle::strokeColor)
        connector.connectCheck(stroke.dashPatternCheck.checkBox, DocElement::docLineBundle, DocLineBundle::doDash)
        connector.connectText(stroke.dashPattern.textField,  DocElement::docLineBundle, DocLineBundle::dashPattern)
        connector.connectText(stroke.dashPhase.textField,  DocElement::docLineBundle, DocLineBundle::dashPhase)
    }

    override fun onLoad(source: Any, record: DocElement) {
        super.onLoad(source, record)

        listView.items = record.docLineBundle.lines
    }

    private fun onAddLine() {
        val line = DocLine()
        // If no record is loaded yet, the safe calls skip the add and the new line is dropped.
        record?.docLineBundle?.lines?.add(line)
    }

    override val helpLink: HelpLink?
        get() = HelpLink.N_16_PLACEMENT_OF_LINES
}
