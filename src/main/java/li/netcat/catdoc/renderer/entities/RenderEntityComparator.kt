/*
 * Orders render entities by ascending zetLayer, then by priority, with null placed before any
 * entity.
 */
package li.netcat.catdoc.renderer.entities

import java.util.Comparator

class RenderEntityComparator : Comparator<AbstractRenderEntity> {
    override fun compare(o1: AbstractRenderEntity?, o2: AbstractRenderEntity?): Int {
        return if (o1 == null) {
            if (o2 == null) 0 else -1
        } else {
            // Equal zetLayer values fall back to the priority difference, e.g. an info box (0)
            // against a line bundle (3) gives -3, so the box sorts first.
            if (o2 == null) 1 else if (o1.zetLayer < o2.zetLayer)
                -1
            else if (o1.zetLayer > o2.zetLayer)
                1
            else
                o1.priority - o2.priority
        }
    }

}
