/*
 * Builds the FillSpec for one record by applying the fill color template to the record through
 * ResolverHelper.resolveColor, which also receives the message key prefix and the caller's text.
 */
package li.netcat.proqr.rendering.resolvers

import li.netcat.catbase.log.ProgressLogger
import li.netcat.catdoc.renderer.entities.FillSpec
import li.netcat.cattab.CatTabData
import li.netcat.proqr.auto.model.DocFillDto
import li.netcat.proqr.util.template.TemplateResolver

class FillResolver(
    fill: DocFillDto,
    table: CatTabData,
    val text: String,
    val progressLogger: ProgressLogger,
) {
    private val fillColorResolver = TemplateResolver(fill.fillColor, table.columnNames, table.isTableSource, progressLogger)

    private val helper = ResolverHelper(progressLogger)

    fun resolve(param: ResolveParameter): FillSpec? {
        // Yields null when the color does not resolve or when the logger reports errors.
        return helper.resolveColor(fillColorResolver, param, "err_invalid_fill_color_", text)?.let { fillColor ->
            if (progressLogger.hasErrors()) null else FillSpec(fillColor = fillColor)
        }
    }
}
