/*
 * Watches one folder on a background MonitorThread and hands newly created regular files to
 * callback through ExecuteOnUi. start registers the folder, passes every entry already present to
 * callback, then launches the thread. stop cancels the key, closes the service and joins the
 * thread. When the key becomes invalid, the thread waits briefly for the folder to vanish, calls
 * goneCallback and ends.
 */
package li.netcat.catbasefx.monitor

import java.io.File
import java.nio.file.FileSystems
import java.nio.file.Path
import java.nio.file.StandardWatchEventKinds
import java.nio.file.WatchKey
import java.nio.file.WatchService

import li.netcat.catbasefx.thread.ExecuteOnUi

class DirectoryMonitor(
    val monitoredFolder: File
) {
    var thread : MonitorThread? = null

    fun start(callback: (File) -> Unit, goneCallback: () -> Unit) {
        // A second start while a thread exists is ignored, and its callbacks are never used.
        if (thread != null) {
            return
        }

        val watchService = FileSystems.getDefault().newWatchService();
        val watchKey = try {
            monitoredFolder.toPath().register(watchService, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY, StandardWatchEventKinds.ENTRY_DELETE)
        } catch (x: Exception) {
            watchService.close()
            throw x
        }

        // Existing entries go to callback directly on the calling thread, before the watch thread
        // starts; a null from listFiles skips this step.
        monitoredFolder.listFiles()?.forEach(callback)

        val newThread = MonitorThread(watchService, watchKey, callback, goneCallback)
        newThread.start();
        thread = newThread

    }

    fun stop() {
        val t = thread;
        if (t != null) {
            // Clearing the field first lets a later start create a new thread, and join waits
            // until run has returned.
            thread = null
            t.cancel();
            t.join();
        }
    }

    inner class MonitorThread(
        val watchService: WatchService,
        val watchKey: WatchKey,
        val callback: (File) -> Unit,
        val goneCallback: () -> Unit
    ) : Thread() {
        var keepRunning = true

        fun cancel() {
            keepRunning = false
            watchKey.cancel()
            watchService.close()
        }

        override fun run() {
            while (keepRunning) {
                try {
                    // take blocks; closing the service in cancel makes it throw, which ends the
                    // loop through the catch.
                    val watchKey = watchService.take()
                    if (!keepRunning) {
                        break
                    }

                    for (event in watchKey.pollEvents()) {
                        if (event.kind() != StandardWatchEventKinds.ENTRY_CREATE) {
                            continue
                        }
                        val context = event.context()
                        if (context !is Path) {
                            continue
                        }

                        val name = context.fileName?.toString() ?: continue
                        val createdFile = File(monitoredFolder, name)
                        if (!createdFile.isFile) {
                            continue;
                        }
                        // Sleeps at most 16+32+64+128+256 = 496 ms, returning at the first check
                        // that finds the file.
                        waitUntilFileExistsOrTimeout(createdFile)

                        ExecuteOnUi {
                            callback(createdFile)
                        }
                        if (!keepRunning) {
                            break
                        }
                    }

                    // Stopped while handling the events: the key was cancelled, so it is not reset.
                    if (!keepRunning) {
                        break
                    }
                    // reset returns false once the folder is deleted or inaccessible, after which
                    // the key delivers no events.
                    val validWatchKey = watchKey.reset();
                    if (!validWatchKey) {
                        waitUntilFileDisappears(monitoredFolder)
                        ExecuteOnUi {
                            goneCallback()
                        }
                        break
                    }
                } catch (x : Throwable) {
                    break
                }
            }
        }

        private fun waitUntilFileExistsOrTimeout(createdFile: File) {
            var sleep : Long = 16
            repeat(5) {
                if (createdFile.exists()) {
                    return
                }
                Thread.sleep(sleep)
                sleep *= 2
            }
        }

        private fun waitUntilFileDisappears(folder: File) {
            var sleep : Long = 16
            repeat(5) {
                if (!folder.exists()) {
                    return
                }
                Thread.sleep(sleep)
                sleep *= 2
            }
        }

    }
}
