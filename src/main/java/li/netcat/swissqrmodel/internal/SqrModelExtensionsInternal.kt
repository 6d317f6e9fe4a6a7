/*
 * Splices byte arrays: replace finds the first occurrence with indexOf and builds a new array with
 * replaceAt. It also splits strings into two parts at a delimiter.
 */
package li.netcat.swissqrmodel.internal

internal fun ByteArray.replaceAt(replaceStart: Int, replaceEnd: Int, replaceBy: ByteArray): ByteArray {
    // Example: size 10, replacing bytes 2 until 5 with 1 byte gives 10 - 3 + 1 = 8.
    val newLength = this.size - (replaceEnd - replaceStart) + replaceBy.size
    val output = ByteArray(newLength)
    System.arraycopy(this, 0, output, 0, replaceStart)
    System.arraycopy(replaceBy, 0, output, replaceStart, replaceBy.size)
    System.arraycopy(this, replaceEnd, output, replaceStart + replaceBy.size, this.size - replaceEnd)
    return output
}

/**
 * Only the first occurrence is replaced; if there is none, the same array is returned.
 */
internal fun ByteArray.replace(oldContent: ByteArray, newContent: ByteArray): ByteArray {
    val begin = indexOf(oldContent)
    if (begin == -1)
        return this
    return replaceAt(begin, begin + oldContent.size, newContent)

}

internal fun ByteArray.indexOf(smallerArray: ByteArray): Int {
    // Counts the possible start positions. If smallerArray is longer than this array, the loop
    // never runs and the result is -1; an empty smallerArray matches at 0.
    val iSmall = size - smallerArray.size + 1
    for (i in 0 until iSmall) {
        var allSame = true
        for (k in smallerArray.indices) {
            if (this[i + k] != smallerArray[k])
                allSame = false
        }
        if (allSame)
            return i
    }
    return -1
}

/**
 * Splits at the first delimiter: "a:b:c" gives ("a", "b:c"). With no delimiter the result is
 * (this, "").
 */
internal fun String.splitPairLeft(delimiter: Char): Pair<String, String> {
    val index = this.indexOf(delimiter)
    return if (index < 0) {
        Pair(this, "")
    } else {
        val left = substring(0, index)
        val right = substring(index + 1)
        Pair(left, right)
    }
}

/**
 * Splits at the last delimiter: "a:b:c" gives ("a:b", "c").
 */
internal fun String.splitPairRight(delimiter: Char): Pair<String, String> {
    val index = this.lastIndexOf(delimiter)
    return if (index < 0) {
        Pair(this, "")
    } else {
        val left = substring(0, index)
        val right = substring(index + 1)
        Pair(left, right)
    }
}
