package li.netcat.catdoc.renderer

import li.netcat.catdoc.backend.CatStream

abstract class AbstractPageRenderer {
    /**
     * Lengths are in points: millimetres times 72/25.4.
     */
    var leftBorder = 18 * 2.8346457f    // 18mm
    var rightBorder = 18 * 2.8346457f   // 18mm
    var paperWidth = 210 * 2.8346457f   // 210mm
    var paperHeight = 297 * 2.8346457f  // 297mm

    /**
     * Recomputed on every read, so it follows border changes; A4 defaults give 174mm, about 493.2
     * points.
     */
    val availableWidth: Float
        get() = paperWidth - leftBorder - rightBorder

    abstract fun render(stream: CatStream)
}
