/*
 * Builds a TextRenderEntity for a free text block from per-row template values. Each placement,
 * size, font and alignment property gets its own template resolver when the object is created, and
 * the custom font lookup also happens then. Resolve applies all of them to one parameter and
 * substitutes defaults for color and line spacing. It returns null if the shared logger reports
 * errors, and otherwise groups the results into rectangle, font style and alignment specs.
 */
package li.netcat.proqr.rendering.resolvers

import li.netcat.catbase.formatMsg
import li.netcat.catbase.log.ProgressLogger
import li.netcat.catdoc.VerticalAnchor
import li.netcat.catdoc.backend.CatColor
import li.netcat.catdoc.renderer.entities.AbstractRenderEntity
import li.netcat.catdoc.renderer.entities.AlignmentSpec
import li.netcat.catdoc.renderer.entities.FontStyleSpec
import li.netcat.catdoc.renderer.entities.RectangleSpec
import li.netcat.catdoc.renderer.entities.TextRenderEntity
import li.netcat.cattab.CatTabData
import li.netcat.proqr.auto.model.DocElementDto
import li.netcat.proqr.auto.model.DocTextDto
import li.netcat.proqr.fonts.FontManager
import li.netcat.proqr.util.I18n
import li.netcat.proqr.util.template.TemplateResolver

internal class TextRendererResolver(docElement: DocElementDto,
                                    docBlock: DocTextDto,
                                    table: CatTabData,
                                    progressLogger: ProgressLogger) : AbstractRendererResolver(docElement, progressLogger) {

    val textResolver= TemplateResolver(docBlock.text, table.columnNames, table.isTableSource, progressLogger)
    val horizontalResolver= TemplateResolver(docBlock.horizontal, table.columnNames, table.isTableSource, progressLogger)
    val verticalResolver= TemplateResolver(docBlock.vertical, table.columnNames, table.isTableSource, progressLogger)
    val widthResolver= TemplateResolver(docBlock.width, table.columnNames, table.isTableSource, progressLogger)
    /**
     * Height is resolved only when the raw vAlign value differs from the top anchor's text. The
     * comparison uses the unresolved template string, not a row value, so a top-aligned block
     * passes a null resolver to resolveDouble for height.
     */
    val heightResolver = if (docBlock.vAlign != VerticalAnchor.TOP.text) TemplateResolver(docBlock.height, table.columnNames, table.isTableSource, progressLogger) else null

    val fontSizeResolver = TemplateResolver(docBlock.fontSize, table.columnNames, table.isTableSource, progressLogger)
    val fontColorResolver= TemplateResolver(docBlock.fontColor, table.columnNames, table.isTableSource, progressLogger)

    val hAlignResolver= TemplateResolver(docBlock.hAlign, table.columnNames, table.isTableSource, progressLogger)
    val vAlignResolver= TemplateResolver(docBlock.vAlign, table.columnNames, table.isTableSource, progressLogger)

    val lineSpaceResolver= TemplateResolver(docBlock.lineSpace, table.columnNames, table.isTableSource, progressLogger)

    val isBold= docBlock.isBold
    val isItalic= docBlock.isItalic

    /**
     * A lookup happens only for a custom font type with a non-empty name. A lookup that returns
     * null is logged with that name and leaves glyphSpec null, as every other case does.
     */
    val glyphSpec= if (docBlock.fontType== "custom")
                    if (docBlock.fontName.isNotEmpty())
                        FontManager.getFontSpec(docBlock.fontName).apply {
                            if (this==null) progressLogger.log(I18n.getString("err_invalid_font_name").formatMsg(docBlock.fontName), true)
                        }
                    else null
                   else null

    val helper= ResolverHelper(progressLogger)

    override fun resolve(param: ResolveParameter): AbstractRenderEntity? {

        // The text is substituted directly instead of through the helper, so no error key applies
        // to it; surrounding whitespace is trimmed.
        val text= textResolver.applyValues(param.row).trim()
        val horizontal= helper.resolveDouble(horizontalResolver, param,  "err_invalid_horizontal_freetext_placement")
        val vertical= helper.resolveDouble(verticalResolver, param,  "err_invalid_vertical_freetext_placement")
        val width= helper.resolveDouble(widthResolver, param,  "err_invalid_freetext_width")
        val height= helper.resolveDouble(heightResolver, param, "err_invalid_freetext_height")
        val fontSize= helper.resolveDouble(fontSizeResolver, param,  "err_invalid_freetext_font_size")
        // A null color result is replaced by black.
        val fontColor= helper.resolveColor(fontColorResolver, param,  "err_invalid_freetext_font_color")?: CatColor.BLACK
        val hAlignment= helper.resolveHorizontalAlignment(hAlignResolver, param, "err_invalid_freetext_halign")
        val vAlignment= helper.resolveVerticalAlignment(vAlignResolver, param, "err_invalid_freetext_valign")
        // Spacing that is zero or negative is replaced by 1.0: a resolved 0.0 or -2.0 becomes 1.0,
        // while 1.5 stays.
        val lineSpacing= helper.resolveDouble(lineSpaceResolver, param, "err_invalid_freetext_line_space").let {
            if (it <= 0.0) 1.0 else it
        }


        // Every property is resolved before this single check, so each invalid value has its own
        // error key handed to the helper first.
        if (progressLogger.hasErrors()) return null

        val rectangleSpec= RectangleSpec(horizontal, vertical, width ,height)
        val fontStyleSpec= FontStyleSpec(isBold, isItalic, fontSize, fontColor, glyphSpec)
        val alignmentSpec= AlignmentSpec(hAlignment, vAlignment)

        return TextRenderEntity(text, rectangleSpec, fontStyleSpec, alignmentSpec, lineSpacing)
    }

}
