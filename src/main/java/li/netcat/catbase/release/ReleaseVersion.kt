/*
 * Parses a "major.minor.patch" version together with a "yyyy.MM.dd" release date. Ordering,
 * equality and hashing use only the three numbers; the date is ignored. A version without exactly
 * three parts throws IllegalArgumentException. A non-numeric part throws NumberFormatException
 * from toInt, and an unparsable date throws ParseException.
 */
package li.netcat.catbase.release

import java.text.SimpleDateFormat
import java.util.Date

class ReleaseVersion constructor(val versionString: String, val releaseDateString: String) : Comparable<ReleaseVersion>{

    companion object {
        val RELEASE_DATE_FORMAT = SimpleDateFormat("yyyy.MM.dd")
    }

    val major: Int
    val minor: Int
    val patch: Int
    val releaseDate: Date

    init {
        val nums = versionString.split('.')
        if (nums.size != 3) {
            throw IllegalArgumentException()
        }
        major = nums[0].toInt()
        minor = nums[1].toInt()
        patch = nums[2].toInt()
        releaseDate = RELEASE_DATE_FORMAT.parse(releaseDateString)
    }

    override fun compareTo(other: ReleaseVersion): Int {
        if (major < other.major) return -1
        if (major > other.major) return 1
        if (minor < other.minor) return -1
        if (minor > other.minor) return 1
        if (patch < other.patch) return -1
        if (patch > other.patch) return 1

        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (other !is ReleaseVersion) {
            return false
        }

        return other.major == major
                && other.minor == minor
                && other.patch == patch
    }

    /**
     * Equal versions share all three numbers, so their hashes match; for example, 1.2.3 hashes to
     * 1002003.
     */
    override fun hashCode(): Int {
        return major * 1000000 + minor * 1000 + patch
    }
}
