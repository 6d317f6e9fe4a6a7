package li.netcat.catdoc

import java.io.IOException
import java.io.InputStream

/**
 * Anchor class used to load CatDoc resources.
 */
class CatDocExtensions

/**
 * A path without a leading "/" is resolved against this package. A missing resource throws
 * IOException instead of returning null.
 */
fun String.resourceOfCatDoc(): InputStream {
    return CatDocExtensions::class.java.getResourceAsStream(this)
            ?: throw IOException("Resource not found in CatDoc: $this")
}
