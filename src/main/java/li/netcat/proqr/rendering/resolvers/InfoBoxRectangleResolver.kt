/*
 * Resolves the position and size of an info box for each record from four templates over the
 * table's columns and returns them as a RectangleSpec.
 */
package li.netcat.proqr.rendering.resolvers

import li.netcat.catbase.log.ProgressLogger
import li.netcat.catdoc.renderer.entities.RectangleSpec
import li.netcat.cattab.CatTabData
import li.netcat.proqr.auto.model.DocInfoBoxDto
import li.netcat.proqr.util.template.TemplateResolver

class InfoBoxRectangleResolver(
    infoBox: DocInfoBoxDto,
    table: CatTabData,
    progressLogger: ProgressLogger
) {
    val horizontalResolver = TemplateResolver(infoBox.horizontal, table.columnNames, table.isTableSource, progressLogger)
    val verticalResolver = TemplateResolver(infoBox.vertical, table.columnNames, table.isTableSource, progressLogger)
    /**
     * Unlike the image rectangle, both width and height are always resolved, because no size
     * strategy applies here.
     */
    val widthResolver = TemplateResolver(infoBox.width, table.columnNames, table.isTableSource, progressLogger)
    val heightResolver = TemplateResolver(infoBox.height, table.columnNames, table.isTableSource, progressLogger)

    val helper = ResolverHelper(progressLogger)

    /**
     * No error check happens here; values that fail are reported under the info-box message keys,
     * and InfoBoxRendererResolver checks the logger once all parts are resolved.
     */
    fun resolve(param: ResolveParameter): RectangleSpec {
        val horizontal = helper.resolveDouble(horizontalResolver, param, "err_invalid_horizontal_info_box_alignment")
        val vertical = helper.resolveDouble(verticalResolver, param, "err_invalid_vertical_info_box_alignment")
        val width = helper.resolveDouble(widthResolver, param, "err_invalid_info_box_width")
        val height = helper.resolveDouble(heightResolver, param, "err_invalid_info_box_height")
        return RectangleSpec(horizontal, vertical, width, height)
    }
}
