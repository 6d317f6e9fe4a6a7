/*
 * Resolves the four corner radii of an info box for one record into a RoundedCornerSpec. One
 * template per corner is built against the table's columns at construction. resolve then evaluates
 * them clockwise from top left through a ResolverHelper that shares this logger.
 */
package li.netcat.proqr.rendering.resolvers

import li.netcat.catbase.log.ProgressLogger
import li.netcat.catdoc.renderer.entities.RoundedCornerSpec
import li.netcat.cattab.CatTabData
import li.netcat.proqr.auto.model.DocInfoBoxDto
import li.netcat.proqr.util.template.TemplateResolver

class RoundedCornerResolver(
    rect: DocInfoBoxDto,
    table: CatTabData,
    val progressLogger: ProgressLogger
) {
    val topLeftResolver = TemplateResolver(
        rect.rTopLeft, table.columnNames, table.isTableSource,
        progressLogger
    )
    val topRightResolver = TemplateResolver(
        rect.rTopRight, table.columnNames, table.isTableSource,
        progressLogger
    )
    val bottomRightResolver = TemplateResolver(
        rect.rBottomRight, table.columnNames, table.isTableSource,
        progressLogger
    )
    val bottomLeftResolver = TemplateResolver(
        rect.rBottomLeft, table.columnNames, table.isTableSource,
        progressLogger
    )
    val helper = ResolverHelper(progressLogger)

    /**
     * All four corners are evaluated even after one fails, so every bad radius gets logged; blank
     * values count as radius 0.0.
     */
    fun resolve(param: ResolveParameter): RoundedCornerSpec? {
        val topLeftRadius =
            helper.resolveDouble(topLeftResolver, param, "err_invalid_corner_radius_top_left")
        val topRightRadius =
            helper.resolveDouble(topRightResolver, param, "err_invalid_corner_radius_top_right")
        val bottomRightRadius = helper.resolveDouble(
            bottomRightResolver, param,
            "err_invalid_corner_radius_bottom_right"
        )
        val bottomLeftRadius = helper.resolveDouble(
            bottomLeftResolver, param,
            "err_invalid_corner_radius_bottom_left"
        )
        // Failed radii come back as 0.0, so this check on the logger is what turns a failure into
        // null instead of a spec.
        if (progressLogger.hasErrors()) return null
        return RoundedCornerSpec(
            topLeftRadius,
            topRightRadius,
            bottomRightRadius,
            bottomLeftRadius
        )
    }
}
