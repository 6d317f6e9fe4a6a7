/*
 * Byte-array helpers for byte order mark handling: a prefix test and a copy that drops leading
 * bytes.
 */
package li.netcat.cattab.internal

fun ByteArray.startsWith(start: ByteArray): Boolean {
    if (size < start.size) {
        return false
    }
    for (i in start.indices) {
        if (this[i] != start[i]) {
            return false
        }
    }
    return true
}

fun ByteArray.cutFirstCharacters(count: Int): ByteArray {
    // A count at or beyond the size gives an empty array, e.g. size 3 with count 3.
    if(count >= this.size) {
        return ByteArray(0)
    }
    val result = ByteArray(this.size - count)
    for(i in result.indices) {
        result[i] = this[i + count]
    }
    return result
}
