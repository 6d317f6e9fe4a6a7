package li.netcat.proqr.util

import java.awt.Desktop
import java.io.File

import li.netcat.catbasefx.thread.ExecuteOnThread

object LocalFileOpener {

    /**
     * Opens on a worker thread: under GTK, Desktop waits for the main loop that the FX thread runs,
     * so a call on the FX thread never returns. A failure reaches the background exception handler.
     */
    fun openFile(outFile: File) {
        ExecuteOnThread { openNow(outFile) }
    }

    private fun openNow(outFile: File) {
        var fileOpened = false
        // Falls back to opening the parent directory if the file itself cannot be opened.
        if (Desktop.isDesktopSupported()) {
            // Attempt1: open the file alone
            try {
                Desktop.getDesktop().open(outFile)
                fileOpened = true
            } catch (e: Exception) {
                // Attempt2: open the directory
                try {
                    Desktop.getDesktop().open(outFile.parentFile)
                    fileOpened = true
                } catch (e1: Exception) {
                    // Failed to open the file with java.awt.Desktop
                }
            }
        }
        // Runs only when Desktop is unsupported or both opens failed; where rundll32 is absent,
        // exec throws IOException to the caller.
        if (!fileOpened) {
            // Attempt3: if you are on Windows, try to open the file with rundll
            Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler \"$outFile\"")
        }
    }

}
