/*
 * Wraps another PacmanCanvas and merges consecutive steps in the same direction into one longer
 * step. It can also forward only every fillDelay-th fill. Pending steps sit in four per-direction
 * counters and are flushed when the direction changes or the path closes.
 */
package li.netcat.swissqr.internal.qrcode

class BufferedPacmanCanvas(var dest: PacmanCanvas) : PacmanCanvas {

    var upDistance = 0
    var leftDistance = 0
    var rightDistance = 0
    var downDistance = 0

    /**
     * This is the number of fill calls collected before one is forwarded; 0 or 1 forwards every
     * call. With 3, the third, sixth and later multiples reach dest.
     */
    var fillDelay = 0

    private var fillCount = 0

    override fun initDimension(dimension: Int) {
        dest.initDimension(dimension)
    }

    override fun moveTo(x: Int, y: Int) {
        upDistance = 0
        leftDistance = 0
        rightDistance = 0
        downDistance = 0
        dest.moveTo(x, y)
    }

    override fun lineUp(distance: Int) {
        require(distance >= 0)
        // A run in a new direction first emits the previous run. For example, down 1, down 1, left
        // 1 reaches dest as lineDown(2) and then lineLeft(1).
        if (upDistance == 0) {
            flushCurrentLine()
        }
        upDistance += distance
    }

    override fun lineLeft(distance: Int) {
        require(distance >= 0)
        if (leftDistance == 0) {
            flushCurrentLine()
        }
        leftDistance += distance
    }

    override fun lineRight(distance: Int) {
        require(distance >= 0)
        if (rightDistance == 0) {
            flushCurrentLine()
        }
        rightDistance += distance
    }

    override fun lineDown(distance: Int) {
        require(distance >= 0)
        if (downDistance == 0) {
            flushCurrentLine()
        }
        downDistance += distance
    }

    override fun closePath() {
        flushCurrentLine()
        dest.closePath()
    }

    override fun fill() {
        fillCount++
        if (fillCount >= fillDelay) {
            fillCount = 0
            dest.fill()
        }
    }

    /**
     * Forwards a fill still owed from calls below fillDelay. Without it, shapes after the last
     * forwarded fill are never filled on dest.
     */
    fun flushFill() {
        if (fillCount > 0) {
            fillCount = 0
            dest.fill()
        }
    }

    /**
     * At most one counter is nonzero here, because every direction change flushes first, so the
     * order of the checks does not matter.
     */
    private fun flushCurrentLine() {
        if (upDistance > 0) {
            dest.lineUp(upDistance)
            upDistance = 0
        }
        if (leftDistance > 0) {
            dest.lineLeft(leftDistance)
            leftDistance = 0
        }
        if (rightDistance > 0) {
            dest.lineRight(rightDistance)
            rightDistance = 0
        }
        if (downDistance > 0) {
            dest.lineDown(downDistance)
            downDistance = 0
        }
    }
}
