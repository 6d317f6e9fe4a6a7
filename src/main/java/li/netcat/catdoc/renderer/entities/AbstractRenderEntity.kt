/*
 * Base for drawable items that write themselves to a CatStream; zetLayer and priority are the keys
 * RenderEntityComparator sorts by.
 */
package li.netcat.catdoc.renderer.entities

import java.io.IOException

import li.netcat.catdoc.backend.CatStream

abstract class AbstractRenderEntity(val priority: Int) {
    var zetLayer: Double = 0.0

    @Throws(IOException::class)
    abstract fun renderToStream(stream: CatStream)
}
