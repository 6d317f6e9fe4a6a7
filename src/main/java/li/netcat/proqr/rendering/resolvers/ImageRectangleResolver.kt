/*
 * Works out an image's placement rectangle for each record from templates bound to the table's
 * columns. Position always comes from the horizontal and vertical templates, while only the one
 * dimension named by the size strategy gets a resolver.
 */
package li.netcat.proqr.rendering.resolvers

import li.netcat.catbase.log.ProgressLogger
import li.netcat.catdoc.SizeStrategy
import li.netcat.catdoc.renderer.entities.RectangleSpec
import li.netcat.cattab.CatTabData
import li.netcat.proqr.auto.model.DocImageDto
import li.netcat.proqr.util.template.TemplateResolver

class ImageRectangleResolver(
    imageBox: DocImageDto,
    table: CatTabData,
    progressLogger: ProgressLogger
) {
    val horizontalResolver = TemplateResolver(imageBox.horizontal, table.columnNames, table.isTableSource, progressLogger)
    val verticalResolver = TemplateResolver(imageBox.vertical, table.columnNames, table.isTableSource, progressLogger)
    val strategy = imageBox.sizeStrategy
    /**
     * Width gets a resolver only when the strategy equals the BY_WIDTH text; otherwise this is
     * null and resolveDouble receives null.
     */
    val widthResolver = if (strategy == SizeStrategy.BY_WIDTH.text) TemplateResolver(imageBox.width, table.columnNames, table.isTableSource, progressLogger) else null
    val heightResolver = if (strategy == SizeStrategy.BY_HEIGHT.text) TemplateResolver(imageBox.height, table.columnNames, table.isTableSource, progressLogger) else null

    val helper = ResolverHelper(progressLogger)

    /**
     * The four values are resolved in a fixed order, each under its own message key, and combined
     * with no error check here; ImageRendererResolver checks the logger afterwards.
     */
    fun resolve(param: ResolveParameter): RectangleSpec {
        val horizontal = helper.resolveDouble(horizontalResolver, param, "err_invalid_horizontal_image_alignment")
        val vertical = helper.resolveDouble(verticalResolver, param, "err_invalid_vertical_image_alignment")
        val width = helper.resolveDouble(widthResolver, param, "err_invalid_image_width")
        val height = helper.resolveDouble(heightResolver, param, "err_invalid_image_height")
        return RectangleSpec(horizontal, vertical, width, height)
    }
}
