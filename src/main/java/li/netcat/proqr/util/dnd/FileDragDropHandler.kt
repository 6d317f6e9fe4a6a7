/*
 * Checks each drag event for exactly one acceptable file and passes a dropped one to the
 * FileReceiver. The over, entered and dropped handlers all use getFile, so copy acceptance, arming
 * via armedCallback and the drop always agree.
 */
package li.netcat.proqr.util.dnd

import java.io.File

import javafx.event.EventHandler
import javafx.scene.Node
import javafx.scene.input.DragEvent
import javafx.scene.input.TransferMode

import li.netcat.catbase.SimpleFileFilter
import li.netcat.catbasefx.thread.ExecuteOnUi

/**
 * Attaches to a javafx Node and waits for File Drop Events.
 */
class FileDragDropHandler(
        val fileReceiver: FileReceiver,
        val armedCallback: ((isArmed: Boolean) -> Unit)? = null)
{

    var acceptFolders : Boolean = false

    fun attachTo(widget: Node)
    {
        widget.onDragOver = EventHandler {
            if(isAccepted(it))
                it.acceptTransferModes(TransferMode.COPY)
            it.consume()
        }
        widget.onDragEntered = EventHandler {
            if(isAccepted(it))
                armedCallback?.invoke(true)
            it.consume()
        }
        // Disarms on every exit, even when entered never armed.
        widget.onDragExited = EventHandler {
            armedCallback?.invoke(false)
            it.consume()
        }
        widget.onDragDropped = EventHandler {
            val file = getFile(it)
            if(file != null)
                onDrop(file)
            // Dropping two files, or one rejected file, marks the drop as not completed.
            it.isDropCompleted = file != null
            it.consume()
        }
    }

    private fun onDrop(file: File)
    {
        try
        {
            fileReceiver.onFileReceived(file)
        }
        catch(ex: Throwable)
        {
            // Failures in the receiver are rethrown inside a block handed to ExecuteOnUi instead
            // of escaping the drop handler.
            ExecuteOnUi { throw ex }
        }
    }

    private fun isAccepted(event: DragEvent): Boolean = getFile(event) != null

    private fun getFile(event: DragEvent): File?
    {
        val dragboard = event.dragboard
        if(dragboard.hasFiles())
        {
            val operands = dragboard.files
            if(operands.size != 1)
                return null
            val operand = operands[0]
            // Folders bypass the extension filter only when acceptFolders is set.
            if(acceptFolders && operand.isDirectory)
                return operand
            val filter = SimpleFileFilter(fileReceiver.acceptedFileExtensions)
            if(filter.isAccepted(operand))
                return operand
        }
        return null
    }
}
