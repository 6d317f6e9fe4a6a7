package li.netcat.catbase.release

import java.text.SimpleDateFormat
import java.util.Date

class ReleaseVersion constructor(val versionString: String, val releaseDateString: String) : Comparable<ReleaseVersion>{

    companion object {
        val RELEASE_DATE_FORMAT = SimpleDateFormat("yyyy.MM.dd")
    }

    val va: Int
    val vb: Int
    val vc: Int
    val releaseDate: Date

    init {
        // Needs exactly three parts. "1.2" throws IllegalArgumentException, and a non-numeric part
        // throws NumberFormatException.
        val nums = versionString.split('.')
        if (nums.size != 3) {
            throw IllegalArgumentException()
        }
        va = nums[0].toInt()
        vb = nums[1].toInt()
        vc = nums[2].toInt()
        // A date that does not fit yyyy.MM.dd throws ParseException.
        releaseDate = RELEASE_DATE_FORMAT.parse(releaseDateString)
    }

    override fun compareTo(other: ReleaseVersion): Int {
        if (va < other.va) return -1
        if (va > other.va) return 1
        if (vb < other.vb) return -1
        if (vb > other.vb) return 1
        if (vc < other.vc) return -1
        if (vc > other.vc) return 1

        return 0
    }

    /**
     * Equality, like ordering, ignores the release date.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is ReleaseVersion) {
            return false
        }

        return other.va == va
                && other.vb == vb
                && other.vc == vc
    }

    override fun hashCode(): Int {
        // For example, 1.2.3 gives 1002003. Versions with equal parts always share a hash.
        return va * 1000000 + vb * 1000 + vc
    }
}
