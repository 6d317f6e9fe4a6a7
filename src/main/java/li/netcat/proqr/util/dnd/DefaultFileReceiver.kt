/*
 * Adapts an extension list and a lambda into a FileReceiver.
 */
package li.netcat.proqr.util.dnd

import java.io.File

class DefaultFileReceiver (val endings: List<String>, val callback: (File) -> Unit) : FileReceiver {

    override val acceptedFileExtensions get() = endings

    override fun onFileReceived(file: File) = callback.invoke(file)

}
