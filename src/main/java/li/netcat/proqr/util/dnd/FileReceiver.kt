/*
 * Contract for FileDragDropHandler: the extensions filter what can be dropped, and onFileReceived
 * takes the accepted file.
 */
package li.netcat.proqr.util.dnd

import java.io.File

interface FileReceiver {
    val acceptedFileExtensions: List<String>
    fun onFileReceived(file: File)
}
