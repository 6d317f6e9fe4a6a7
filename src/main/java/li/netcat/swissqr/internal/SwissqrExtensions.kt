/*
 * Opens a classpath resource resolved against the SwissqrExtensions class and throws IOException
 * instead of returning null when the resource is absent.
 */
package li.netcat.swissqr.internal

import java.io.IOException
import java.io.InputStream

class SwissqrExtensions

fun String.resourceOfSwissqr(): InputStream =
    SwissqrExtensions::class.java.getResourceAsStream(this) ?: throw IOException("Resource not found in Swissqr: $this")
