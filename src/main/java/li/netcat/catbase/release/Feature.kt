/*
 * Wraps one line of release notes. It strips an OS tag from the line to record which OS the entry
 * applies to, and treats a leading '*' or '-' as highlight or lowlight. A line without a tag
 * counts as a feature of every OS.
 */
package li.netcat.catbase.release

import li.netcat.catbase.OsType

class Feature constructor(val originalText: String) {

    companion object {
        const val MAC_PREFIX = "macOS: "
        const val WIN_PREFIX = "Windows: "
    }

    val cleanText: String
    var explicitOs: OsType? = null
        private set

    /**
     * A prefix counts only when its index is above 0. The macOS check runs first, so if both tags
     * appear only the macOS one is removed. Example: "* macOS: Dark" gives pMac 2 and cleanText "*
     * Dark".
     */
    init {
        val pMac = originalText.indexOf(MAC_PREFIX)
        if (pMac > 0) {
            explicitOs = OsType.MAC
            cleanText = originalText.substring(0, pMac) + originalText.substring(pMac + MAC_PREFIX.length)
        } else {
            val pWin = originalText.indexOf(WIN_PREFIX)
            if (pWin > 0) {
                explicitOs = OsType.WINDOWS
                cleanText = originalText.substring(0, pWin) + originalText.substring(pWin + WIN_PREFIX.length)
            } else {
                cleanText = originalText
            }
        }
    }

    val isHighlight: Boolean
        get() = originalText.startsWith('*')

    val isLowLight: Boolean
        get() = originalText.startsWith('-')

    /**
     * Drops the first character, the highlight or lowlight marker, and trims the rest.
     */
    val plainText: String
        get() = originalText.substring(1).trim()

    fun isFeatureOfOs(os: OsType): Boolean {
        return explicitOs == null || os == explicitOs
    }

}
