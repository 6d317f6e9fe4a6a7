/*
 * Builds the editor block for document elements of type "infoBox" and ties each of its inputs to
 * one field of the element's DocInfoBox. The init block creates four sub-widgets for position,
 * rounded corners, outline and fill. It stacks them in the inherited fieldsVbox and then registers
 * each text field or check box with the inherited connector. Each binding names a path from the
 * DocElement through docInfoBox to a single DocInfoBox property.
 */
package li.netcat.proqr.auto.editor.docblock

import javafx.scene.layout.Priority
import javafx.scene.layout.VBox
import li.netcat.proqr.auto.model.DocElement
import li.netcat.proqr.auto.model.DocInfoBox
import li.netcat.proqr.util.HelpLink
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.CheckBoxWithPanel

class DocBlock04InfoBoxWidget : AbstractDocBlockWidget() {
    override val partName: String
        get() = I18n.getString("wrd_info_box")

    /**
     * isWizard is ignored, so the block applies in both modes whenever the record's type string is
     * exactly "infoBox".
     */
    override fun isApplicable(isWizard: Boolean, record: DocElement): Boolean {
        return record.type == "infoBox"
    }

    override val helpLink: HelpLink?
        get() = HelpLink.N_15_PLACEMENT_OF_INFO_BOXES

    //widgets
    private val position = InfoBoxPositionWidget()
    private val roundCorners = RoundedCornerWidget()
    /**
     * The outline check box carries a panel, and the stroke settings are placed inside that panel
     * rather than directly in fieldsVbox.
     */
    private val strokeCheck = CheckBoxWithPanel(I18n.getString("wrd_draw_outline"), I18n.getString("wrd_draw_outline_explain"))
    private val stroke = StrokeSpecificationWidget()
    private val fill = FillSpecificationWidget()

    init {
        super.setAvailableNarrow()
        strokeCheck.noIndent()
        // Since the stroke widget goes into this panel, it reaches the layout only through
        // strokeCheck.widget in the list below.
        strokeCheck.addChild(stroke.widget)
        // The fields box gets any spare vertical space when its parent is a VBox.
        VBox.setVgrow(fieldsVbox, Priority.ALWAYS)
        // The order of this list is the top-to-bottom display order of the sections.
        fieldsVbox.children.addAll(
            //position
            position.widget,
            roundCorners.widget,
            strokeCheck.widget,
            fill.widget
        )

        //position
        this.connector
            .connectText(position.horizontal.textField, DocElement::docInfoBox, DocInfoBox::horizontal)
        this.connector
            .connectText(position.vertical.textField, DocElement::docInfoBox, DocInfoBox::vertical)
        this.connector.connectText(position.width.textField, DocElement::docInfoBox, DocInfoBox::width)
        this.connector.connectText(position.height.textField, DocElement::docInfoBox, DocInfoBox::height)
        //corners
        this.connector
            .connectCheck(roundCorners.roundedCheck.checkBox, DocElement::docInfoBox, DocInfoBox::doCorners)
        // Each corner radius is bound to its own property, separate from the doCorners flag bound
        // just above.
        this.connector
            .connectText(roundCorners.topLeft.textField, DocElement::docInfoBox, DocInfoBox::rTopLeft)
        this.connector
            .connectText(roundCorners.topRight.textField, DocElement::docInfoBox, DocInfoBox::rTopRight)
        this.connector
            .connectText(roundCorners.bottomRight.textField, DocElement::docInfoBox, DocInfoBox::rBottomRight)
        this.connector
            .connectText(roundCorners.bottomLeft.textField, DocElement::docInfoBox, DocInfoBox::rBottomLeft)
        //stroke
        this.connector
            .connectCheck(strokeCheck.checkBox, DocElement::docInfoBox, DocInfoBox::doStroke)
        this.connector
            .connectText(stroke.lineWidth.textField, DocElement::docInfoBox, DocInfoBox::strokeWidth)
        this.connector
            .connectText(stroke.lineColor.textField, DocElement::docInfoBox, DocInfoBox::strokeColor)
        this.connector
            .connectCheck(stroke.dashPatternCheck.checkBox, DocElement::docInfoBox, DocInfoBox::doDash)
        this.connector
            .connectText(stroke.dashPattern.textField, DocElement::docInfoBox, DocInfoBox::dashPattern)
        this.connector
            .connectText(stroke.dashPhase.textField, DocElement::docInfoBox, DocInfoBox::dashPhase)
        //fill
        this.connector
            .connectCheck(fill.fillCheck.checkBox, DocElement::docInfoBox, DocInfoBox::doFill)
        // Check boxes bind boolean flags with connectCheck, and text fields bind the remaining
        // values with connectText.
        this.connector
            .connectText(fill.fillColor.textField, DocElement::docInfoBox, DocInfoBox::fillColor)
    }
}
