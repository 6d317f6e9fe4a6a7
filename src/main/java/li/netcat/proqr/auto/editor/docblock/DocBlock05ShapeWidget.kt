/*
 * Provides the editor block for elements whose type is "closedLine". It lets the user switch on
 * and set up an outline, set a fill, and edit the shape's list of rounded corner points. On load,
 * the list view is given the record's shape points. The add button appends a default point to the
 * record's point list. The stroke and fill controls are tied through the inherited connector to
 * properties of the record's docShape.
 */
package li.netcat.proqr.auto.editor.docblock

import javafx.scene.layout.Priority
import javafx.scene.layout.VBox
import li.netcat.proqr.auto.editor.docblock.shape.RoundedPointListWidget
import li.netcat.proqr.auto.model.DocElement
import li.netcat.proqr.auto.model.DocRoundedPoint
import li.netcat.proqr.auto.model.DocShape
import li.netcat.proqr.util.I18n
import li.netcat.proqr.widgets.CheckBoxWithPanel
import li.netcat.proqr.widgets.HorizontalButtonBox

class DocBlock05ShapeWidget : AbstractDocBlockWidget() {
    private val strokeCheck = CheckBoxWithPanel(I18n.getString("wrd_draw_outline"), I18n.getString("wrd_draw_outline_explain"))

    private val stroke = StrokeSpecificationWidget()
    private val fill = FillSpecificationWidget()

    private val listView = RoundedPointListWidget()

    private val buttonList = HorizontalButtonBox()

    override val partName: String
        get() = I18n.getString("wrd_shape_from_lines")

    override fun isApplicable(isWizard: Boolean, record: DocElement): Boolean {
        return record.type == "closedLine"
    }

    override fun onLoad(source: Any, record: DocElement) {
        super.onLoad(source, record)

        // This is reassigned on every load, so the list shows the current record's points and not
        // those of an earlier record.
        listView.items = record.docShape.points
    }

    private fun onAddCornerPoint() {
        val point = DocRoundedPoint()
        // With no record loaded, the safe calls make this do nothing.
        record?.docShape?.points?.add(point)
    }

    init {
        buttonList.addButton("wrd_add_corner_point", ::onAddCornerPoint)

        setAvailableNarrow()

        strokeCheck.noIndent()
        // The stroke settings sit inside the panel of the checkbox that controls doStroke.
        strokeCheck.addChild(stroke.widget)

        // This lets the fields box take extra vertical space when its parent is a VBox.
        VBox.setVgrow(fieldsVbox, Priority.ALWAYS)
        fieldsVbox.children.addAll(strokeCheck.widget, fill.widget, listView.widget, buttonList.widget)

        // Each call pairs one control with a DocShape property, which is reached through the
        // record's docShape.
        connector.connectCheck(strokeCheck.checkBox, DocElement::docShape, DocShape::doStroke)
        connector.connectText(stroke.lineWidth.textField, DocElement::docShape, DocShape::strokeWidth)
        connector.connectText(stroke.lineColor.textField, DocElement::docShape, DocShape::strokeColor)
        connector.connectCheck(stroke.dashPatternCheck.checkBox, DocElement::docShape, DocShape::doDash)
        connector.connectText(stroke.dashPattern.textField, DocElement::docShape, DocShape::dashPattern)
        connector.connectText(stroke.dashPhase.textField, DocElement::docShape, DocShape::dashPhase)
        connector.connectCheck(fill.fillCheck.checkBox, DocElement::docShape, DocShape::doFill)
        connector.connectText(fill.fillColor.textField, DocElement::docShape, DocShape::fillColor)
    }
}
