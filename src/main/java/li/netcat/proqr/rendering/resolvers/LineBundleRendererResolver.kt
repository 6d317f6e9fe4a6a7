/*
 * Turns a line bundle definition into a LineBundleRenderEntity for one record. The constructor
 * builds a stroke resolver and one line resolver per defined line, in definition order. resolve
 * evaluates each of them against the record's row and combines the results.
 */
package li.netcat.proqr.rendering.resolvers

import li.netcat.catbase.log.ProgressLogger
import li.netcat.catdoc.renderer.entities.AbstractRenderEntity
import li.netcat.catdoc.renderer.entities.LineBundleRenderEntity
import li.netcat.catdoc.renderer.entities.LineSpec
import li.netcat.cattab.CatTabData
import li.netcat.proqr.auto.model.DocElementDto
import li.netcat.proqr.auto.model.DocLineBundleDto
import li.netcat.proqr.util.I18n

class LineBundleRendererResolver(
    docElement: DocElementDto,
    lineBundle: DocLineBundleDto,
    table: CatTabData,
    progressLogger: ProgressLogger
) : AbstractRendererResolver(docElement, progressLogger) {
    private val strokeResolver = StrokeResolver(
        lineBundle.stroke, table,
        I18n.getString("wrd_of_line_definition"), progressLogger
    )
    private val lineResolvers = mutableListOf<LineBundleLineResolver>()

    init {
        lineBundle.lines.forEach {
            val resolver = LineBundleLineResolver(it, table, progressLogger)
            lineResolvers += resolver
        }
    }

    override fun resolve(param: ResolveParameter): AbstractRenderEntity? {
        val lines = mutableListOf<LineSpec>()
        // The first line that yields null ends the call with null, so later lines and the stroke
        // are not resolved for this record; otherwise the specs keep definition order.
        lineResolvers.forEach {
            val spec = it.resolve(param)
            if (spec != null) lines += spec
            else return null
        }
        val stroke = strokeResolver.resolve(param)
        // An entity is built only if the stroke resolved and the logger holds no errors at this
        // point.
        if (!progressLogger.hasErrors() && stroke != null) {
            return LineBundleRenderEntity(
                lines,
                stroke
            )
        }
        return null
    }

}
