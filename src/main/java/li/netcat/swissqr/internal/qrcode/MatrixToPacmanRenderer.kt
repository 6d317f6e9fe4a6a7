/*
 * For each four-connected group of set cells, it marks the group with a recursive flood fill. It
 * then records as fence segments the cell edges that border unset cells or the matrix boundary.
 * Finally it walks those segments into closed outlines and fills once per group. vFence(x, y) is
 * the vertical edge left of cell (x, y), and hFence(x, y) is the horizontal edge at row boundary
 * y. The bounding box minX to maxY limits the fence scan to the current group.
 */
package li.netcat.swissqr.internal.qrcode

import kotlin.math.max
import kotlin.math.min
import li.netcat.swissqr.internal.qrcode.basicdata.BooleanMatrix

/**
 * Traces the outlines of connected set cells of a matrix onto a [PacmanCanvas].
 */
class MatrixToPacmanRenderer(
    val source: BooleanMatrix,
    val dest: PacmanCanvas
) {

    private var minX = 0
    private var maxX = 0
    private var minY = 0
    private var maxY = 0

    /**
     * The fence matrices are one larger than this, so that edges at x or y equal to dimen fit.
     */
    val dimen = source.dimension

    /**
     * Marks cells already assigned to a group, so that each group is started only once.
     */
    val processed = BooleanMatrix(dimen)
    var vFence = BooleanMatrix(dimen + 1)
    var hFence = BooleanMatrix(dimen + 1)

    /**
     * The scan runs row by row, so each group is first reached at its smallest y and its leftmost
     * cell in that row.
     */
    fun enumeratePath() {
        for (y in 0 until dimen) {
            for (x in 0 until dimen) {
                if (source.get(x, y) && !processed.get(x, y)) {
                    process(x, y)
                }
            }
        }
    }

    private fun process(x: Int, y: Int) {
        // The seed cell starts with all four edges fenced. When a neighbour joins, expandTo
        // overwrites the shared edge with false, because the seed is already processed.
        processed.set(x, y, true)
        vFence.set(x, y, true)
        vFence.set(x + 1, y, true)
        hFence.set(x, y, true)
        hFence.set(x, y + 1, true)
        minX = x
        maxX = x + 1
        minY = y
        maxY = y + 1
        // The flood fill is recursive, so stack depth can reach the number of cells in the group.
        expandArea(x, y)
        processFence()
        // The fill applies to every outline traced for this group, including outlines around
        // holes.
        dest.fill()
    }

    private fun expandArea(x: Int, y: Int) {
        val right = x + 1
        // Only set, unvisited edge neighbours are joined. Cells touching only at a corner
        // therefore end up in separate groups.
        if (right < dimen) {
            if (source.get(right, y) && !processed.get(right, y))
                expandTo(right, y)
        }
        val up = y + 1
        if (up < dimen) {
            if (source.get(x, up) && !processed.get(x, up))
                expandTo(x, up)
        }
        val left = x - 1
        if (left >= 0) {
            if (source.get(left, y) && !processed.get(left, y))
                expandTo(left, y)
        }
        val down = y - 1
        if (down >= 0) {
            if (source.get(x, down) && !processed.get(x, down))
                expandTo(x, down)
        }
    }

    private fun expandTo(newX: Int, newY: Int) {
        processed.set(newX, newY, true)
        minX = min(minX, newX)
        maxX = max(maxX, newX + 1)
        minY = min(minY, newY)
        maxY = max(maxY, newY + 1)
        // An edge is fenced only when the cell across it lies outside the matrix or is not yet
        // processed. If that cell joins later, its own call clears the edge.
        vFence.set(newX, newY, newX - 1 < 0 || !processed.get(newX - 1, newY))
        vFence.set(newX + 1, newY, newX + 1 >= dimen || !processed.get(newX + 1, newY))
        hFence.set(newX, newY, newY - 1 < 0 || !processed.get(newX, newY - 1))
        hFence.set(newX, newY + 1, newY + 1 >= dimen || !processed.get(newX, newY + 1))
        expandArea(newX, newY)
    }

    private fun processFence() {
        // Every vertical segment still set starts a new closed outline. Walking clears each
        // segment it uses, so no segment is traced twice.
        for (y in minY until maxY) {
            for (x in minX until maxX) {
                if (vFence.get(x, y)) {
                    dest.moveTo(x, y)
                    processVFence(x, y, true)
                    dest.closePath()
                }
            }
        }
    }

    /**
     * Steps one unit along a vertical edge, downward in grid y when topDown is true, and clears
     * it. At the end point it prefers the edge leading left, then straight on, then right. The
     * walk stops when no segment continues, which happens back at the start because the first
     * segment is already cleared. Recursion depth equals the outline length.
     */
    private fun processVFence(x: Int, y: Int, topDown: Boolean) {
        vFence.set(x, y, false)
        if (topDown) {
            dest.lineDown(1)
            if (x - 1 >= 0 && hFence.get(x - 1, y + 1)) {
                processHFence(x - 1, y + 1, false)
            } else if (vFence.get(x, y + 1)) {
                processVFence(x, y + 1, true)
            } else if (hFence.get(x, y + 1)) {
                processHFence(x, y + 1, true)
            }
        } else {
            dest.lineUp(1)
            if (x - 1 >= 0 && hFence.get(x - 1, y)) {
                processHFence(x - 1, y, false)
            } else if (y - 1 >= 0 && vFence.get(x, y - 1)) {
                processVFence(x, y - 1, false)
            } else if (hFence.get(x, y)) {
                processHFence(x, y, true)
            }
        }
    }

    /**
     * Steps one unit right or left along a horizontal edge and clears it. It then prefers the edge
     * going up (smaller y), then straight on, then down. These fixed preferences decide the path
     * where four fence segments meet at one corner.
     */
    private fun processHFence(x: Int, y: Int, leftRight: Boolean) {
        hFence.set(x, y, false)
        if (leftRight) {
            dest.lineRight(1)
            if (y - 1 >= 0 && vFence.get(x + 1, y - 1)) {
                processVFence(x + 1, y - 1, false)
            } else if (hFence.get(x + 1, y)) {
                processHFence(x + 1, y, true)
            } else if (vFence.get(x + 1, y)) {
                processVFence(x + 1, y, true)
            }
        } else {
            dest.lineLeft(1)
            if (y - 1 >= 0 && vFence.get(x, y - 1)) {
                processVFence(x, y - 1, false)
            } else if (x - 1 >= 0 && hFence.get(x - 1, y)) {
                processHFence(x - 1, y, false)
            } else if (vFence.get(x, y)) {
                processVFence(x, y, true)
            }
        }
    }
}
