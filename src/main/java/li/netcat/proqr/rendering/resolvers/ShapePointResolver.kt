/*
 * Resolves one shape point's horizontal gap, vertical gap and corner radius for a record into a
 * ShapePointSpec, using three templates built once against the table's columns.
 */
package li.netcat.proqr.rendering.resolvers

import li.netcat.catbase.log.ProgressLogger
import li.netcat.catdoc.renderer.entities.ShapePointSpec
import li.netcat.cattab.CatTabData
import li.netcat.proqr.auto.model.DocRoundedPointDto
import li.netcat.proqr.util.template.TemplateResolver

class ShapePointResolver(
    point: DocRoundedPointDto,
    table: CatTabData,
    val progressLogger: ProgressLogger
) {
    val xResolver = TemplateResolver(
        point.x, table.columnNames, table.isTableSource,
        progressLogger
    )
    val yResolver = TemplateResolver(
        point.y, table.columnNames, table.isTableSource,
        progressLogger
    )
    val radiusResolver = TemplateResolver(
        point.radius, table.columnNames, table.isTableSource,
        progressLogger
    )
    val helper = ResolverHelper(progressLogger)

    fun resolve(param: ResolveParameter): ShapePointSpec? {
        val x = helper.resolveDouble(xResolver, param, "err_invalid_horizontal_gap_to_point")
        val y = helper.resolveDouble(yResolver, param, "err_invalid_vertical_gap_to_point")
        val radius = helper.resolveDouble(radiusResolver, param, "err_invalid_radius_of_corner_point")
        // All three values are evaluated first, and a failure yields 0.0 plus a logged error, so a
        // logger holding errors makes the result null.
        if (progressLogger.hasErrors()) return null
        return ShapePointSpec(
            x,
            y,
            radius
        )
    }
}
