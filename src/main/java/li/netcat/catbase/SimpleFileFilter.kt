/*
 * Accepts a file only if it is a regular file whose lower-cased name ends with one of the given
 * extensions and also matches an optional wildcard containing at most one effective star. Setting
 * wildCardExpression precomputes the prefix and suffix around its first star, which isAccepted
 * then uses through isAcceptedByWildcard, so the private fields stay consistent only when changed
 * through that setter.
 */
package li.netcat.catbase

import java.io.File

class SimpleFileFilter(
    val acceptedFileExtensions: List<String>
) {
    /**
     * -1 means the expression has no star, so the whole name must equal it.
     */
    private var starPos: Int = -1
    private var startWith: String = ""
    private var endWith: String = ""

    var wildCardExpression: String = ""
        set(newValue) {
            field = newValue.trim()
            // Only the first '*' splits; any later '*' stays literal in endWith. Example:
            // "ab*.txt" gives startWith "ab" and endWith ".txt". Both are lower-cased, as the
            // names they are compared with are.
            @Suppress("DEPRECATION")
            val lowerExpression = field.toLowerCase()
            starPos = lowerExpression.indexOf('*')
            if (starPos >= 0) {
                startWith = lowerExpression.substring(0, starPos)
                endWith = lowerExpression.substring(starPos + 1)
            } else {
                startWith = ""
                endWith = ""
            }
        }

    fun isAccepted(file: File) : Boolean {
        if (file.isFile) {
            @Suppress("DEPRECATION")
            val lowerName = file.name.toLowerCase()
            for (ext in acceptedFileExtensions) {
                // Extensions are compared as given, not lower-cased, so only lower-case entries
                // can match; the first match decides.
                if (lowerName.endsWith(ext)) {
                    return isAcceptedByWildcard(lowerName)
                }
            }
        }
        return false
    }

    private fun isAcceptedByWildcard(lowerName: String) : Boolean {
        return if (wildCardExpression.isEmpty() || wildCardExpression == "*") true
        else {
            // Without a star the whole lower-cased name must equal the expression, so "a.txt"
            // matches a file named "A.TXT".
            @Suppress("DEPRECATION")
            if (starPos < 0) lowerName == wildCardExpression.toLowerCase()
            else {
                if (startWith.isEmpty()) {
                    if (endWith.isEmpty()) true
                    else lowerName.endsWith(endWith)
                } else {
                    if (endWith.isEmpty()) lowerName.startsWith(startWith)
                    else lowerName.startsWith(startWith) && lowerName.endsWith(endWith)
                }
            }
        }
    }
}
