/*
 * Page size and side margins shared by the letter renderers, each of which draws its part onto a
 * stream.
 */
package li.netcat.catdoc.renderer

import li.netcat.catbase.PT_PER_MM
import li.netcat.catdoc.backend.CatStream

abstract class AbstractPageRenderer {
    var leftBorder = 18 * PT_PER_MM    // 18mm
    var rightBorder = 18 * PT_PER_MM   // 18mm
    var paperWidth = 210 * PT_PER_MM   // 210mm
    var paperHeight = 297 * PT_PER_MM  // 297mm

    /**
     * This is recomputed on every read, so it follows later changes to the borders or the paper
     * width.
     */
    val availableWidth: Float
        get() = paperWidth - leftBorder - rightBorder

    abstract fun render(stream: CatStream)
}
