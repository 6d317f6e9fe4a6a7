package li.netcat.proqr.rendering.resolvers

import java.io.IOException

import li.netcat.catbase.log.ProgressLogger
import li.netcat.catdoc.renderer.entities.AbstractRenderEntity
import li.netcat.proqr.auto.model.DocElementDto

/**
 * Base for per-element resolvers: subclasses build the entity in resolve, and resolveEntity then
 * applies the element's z-layer.
 */
abstract class AbstractRendererResolver(
    val docElement: DocElementDto,
    val progressLogger: ProgressLogger,
) {
    /** Resolves the render entity for the record described by the [param]. */
    @Throws(IOException::class)
    abstract fun resolve(param: ResolveParameter): AbstractRenderEntity?

    /**
     * Resolves the render entity and sets its z-layer from the element; an empty or non-numeric value gives 0.0.
     * @param param the parameter object
     */
    @Throws(IOException::class)
    fun resolveEntity(param: ResolveParameter): AbstractRenderEntity? {
        // A null from resolve is passed through, so the z-layer is set only on a resolved entity.
        return resolve(param)?.also { entity ->
            entity.zetLayer = docElement.zetLayer.let { if (it.isEmpty()) 0.0 else runCatching { it.toDouble() }.getOrDefault(0.0) }
        }
    }
}
