/*
 * Describes a file type by its exact MIME types and wildcard extensions, and asks the JDK to guess
 * a content type from a stream's leading bytes.
 */
package li.netcat.proqr.widgets

import java.io.InputStream
import java.net.URLConnection

open class AbstractFileFilter(
    val typeName: String,
    val mimeTypes: List<String>,
    val starredFileExtensions: List<String>,
    val canGuessContentTypeFromStream: Boolean,
) {
    val fileExtensions: MutableList<String> = mutableListOf()

    init {
        // Removes every asterisk, so "*.png" becomes ".png".
        starredFileExtensions.forEach {
            fileExtensions.add(it.replace("*", ""))
        }
    }

    fun isMimeTypeAccepted(mimeType: String): Boolean {
        return mimeTypes.any { it == mimeType }
    }

    fun guessContentType(inputStream: InputStream): String? {
        return URLConnection.guessContentTypeFromStream(inputStream)
    }
}
