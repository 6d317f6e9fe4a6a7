/*
 * Resolves a stroke description into a StrokeSpec for each row parameter. Width, color and, when
 * dashing is enabled, dash pattern and phase each get a template resolver built once at
 * construction. Resolve evaluates them through ResolverHelper, passing each value's error key and
 * the caller's label text.
 */
package li.netcat.proqr.rendering.resolvers

import li.netcat.catbase.log.ProgressLogger
import li.netcat.catdoc.renderer.entities.StrokeSpec
import li.netcat.cattab.CatTabData
import li.netcat.proqr.auto.model.DocStrokeDto
import li.netcat.proqr.util.template.TemplateResolver

internal class StrokeResolver(stroke: DocStrokeDto,
                              table: CatTabData,
                              val text: String,
                              val progressLogger: ProgressLogger) {

    val lineWidthResolver = TemplateResolver(stroke.strokeWidth, table.columnNames, table.isTableSource, progressLogger)
    val lineColorResolver = TemplateResolver(stroke.strokeColor, table.columnNames, table.isTableSource, progressLogger)
    /**
     * The dash resolvers stay null when dashing is off, and resolve hands these nulls to the
     * helper unchanged.
     */
    val dashPatternResolver = if (stroke.doDash) TemplateResolver(stroke.dashPattern, table.columnNames, table.isTableSource, progressLogger) else null
    val dashPhaseResolver = if (stroke.doDash) TemplateResolver(stroke.dashPhase, table.columnNames, table.isTableSource, progressLogger) else null

    val helper = ResolverHelper(progressLogger)

    fun resolve(param: ResolveParameter): StrokeSpec? {
        val lineWidth = helper.resolveDouble(lineWidthResolver, param, "err_invalid_stroke_width_", text)
        // A missing color ends resolution at once, before the dash values are read.
        val lineColor = helper.resolveColor(lineColorResolver, param, "err_invalid_stroke_color_", text) ?: return null
        val dashPattern = helper.resolveDoubleArray(dashPatternResolver, param, "err_invalid_stroke_pattern_", text)
        val dashPhase = helper.resolveDouble(dashPhaseResolver, param, "err_invalid_stroke_phase_", text)
        // The check is on the shared logger, so an error recorded earlier, not only by this call,
        // also yields null.
        if (progressLogger.hasErrors()) {
            return null
        }
        return StrokeSpec(lineWidth, lineColor, dashPattern, dashPhase)
    }

}
