package li.netcat.swissqr.internal.qrcode.basicdata

/**
 * Square matrix of flags, all false at the start. x is the column and y the row.
 */
class BooleanMatrix(val dimension: Int) {

    private val bits = BooleanArray(dimension * dimension)

    fun get(x: Int, y: Int): Boolean = bits[y * dimension + x]

    fun set(x: Int, y: Int, value: Boolean) {
        bits[y * dimension + x] = value
    }
}
