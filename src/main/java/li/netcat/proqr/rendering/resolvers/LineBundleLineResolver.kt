/*
 * Resolves one line's start and end coordinates for each record from four templates over the
 * table's columns and returns them as a LineSpec.
 */
package li.netcat.proqr.rendering.resolvers

import li.netcat.catbase.log.ProgressLogger
import li.netcat.catdoc.renderer.entities.LineSpec
import li.netcat.cattab.CatTabData
import li.netcat.proqr.auto.model.DocLineDto
import li.netcat.proqr.util.template.TemplateResolver

class LineBundleLineResolver(
    line: DocLineDto,
    table: CatTabData,
    val progressLogger: ProgressLogger,
) {
    val fromXResolver = TemplateResolver(line.fromX, table.columnNames, table.isTableSource, progressLogger)
    val fromYResolver = TemplateResolver(line.fromY, table.columnNames, table.isTableSource, progressLogger)
    val toXResolver = TemplateResolver(line.toX, table.columnNames, table.isTableSource, progressLogger)
    val toYResolver = TemplateResolver(line.toY, table.columnNames, table.isTableSource, progressLogger)

    val helper = ResolverHelper(progressLogger)

    /**
     * Coordinates are resolved start before end and x before y, each under its own message key.
     */
    fun resolve(param: ResolveParameter): LineSpec? {
        val fromX = helper.resolveDouble(fromXResolver, param, "err_invalid_horizontal_line_start")

        val fromY = helper.resolveDouble(fromYResolver, param, "err_invalid_vertical_line_start")

        val toX = helper.resolveDouble(toXResolver, param, "err_invalid_horizontal_line_end")

        val toY = helper.resolveDouble(toYResolver, param, "err_invalid_vertical_line_end")

        // All four are resolved before the check, so one bad coordinate still lets the others log
        // their errors; any error on the logger gives null.
        return if (progressLogger.hasErrors()) null else LineSpec(fromX, fromY, toX, toY)
    }
}
