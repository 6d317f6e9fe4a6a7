/*
 * Turns one shape element into a ShapeRenderEntity on each resolve call. The constructor builds
 * one point resolver per shape point, plus stroke and fill resolvers only when the shape enables
 * them. Resolve runs all of them against the same parameter and combines the results. It returns
 * null when a point fails or when the shared logger holds errors.
 */
package li.netcat.proqr.rendering.resolvers

import li.netcat.catbase.log.ProgressLogger
import li.netcat.catdoc.renderer.entities.AbstractRenderEntity
import li.netcat.catdoc.renderer.entities.ShapePointSpec
import li.netcat.catdoc.renderer.entities.ShapeRenderEntity
import li.netcat.cattab.CatTabData
import li.netcat.proqr.auto.model.DocElementDto
import li.netcat.proqr.auto.model.DocShapeDto
import li.netcat.proqr.util.I18n

internal class ShapeRendererResolver(docElement: DocElementDto,
                                     shape: DocShapeDto,
                                     table: CatTabData,
                                     progressLogger: ProgressLogger
) : AbstractRendererResolver(docElement, progressLogger) {

    /**
     * Null when stroking is off, so resolve then passes a null stroke; the localized word is the
     * label text handed to stroke resolution.
     */
    private val strokeResolver = if (shape.doStroke) StrokeResolver(shape.stroke, table, I18n.getString("wrd_of_shape"), progressLogger) else null
    private val fillResolver = if (shape.doFill) FillResolver(shape.fill, table, I18n.getString("wrd_of_shape"), progressLogger) else null
    private val pointResolvers = ArrayList<ShapePointResolver>()

    init {
        for (point in shape.points) {
            val resolver = ShapePointResolver(point, table, progressLogger)
            pointResolvers.add(resolver)
        }
    }

    override fun resolve(param: ResolveParameter): AbstractRenderEntity? {
        val list = ArrayList<ShapePointSpec>()
        for (resolver in pointResolvers) {
            // One unresolvable point drops the whole shape before stroke and fill are tried.
            val spec = resolver.resolve(param) ?: return null
            list.add(spec)
        }
        val stroke = strokeResolver?.resolve(param)
        val fill = fillResolver?.resolve(param)
        // The logger is shared, so any error recorded on it so far yields null, not only one from
        // this call.
        if (progressLogger.hasErrors()) {
            return null
        }
        return ShapeRenderEntity(list, stroke, fill)
    }

}
