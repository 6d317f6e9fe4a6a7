/*
 * Polls a file on a thread started by ExecuteOnThread until it can be opened, then passes the
 * FileReleaseResult and the caller's context to callback through ExecuteOnUi.
 */
package li.netcat.catbasefx.monitor

import java.io.File
import java.io.RandomAccessFile

import li.netcat.catbasefx.thread.ExecuteOnThread
import li.netcat.catbasefx.thread.ExecuteOnUi

class FileReleaseMonitor {
    var timeout : Long = 120_000

    fun <T> waitForFile(file: File, context: T, callback: (File, T, FileReleaseResult) -> Unit) {
        ExecuteOnThread(false) {
            waitForFileOnThread(file).let { result ->
                ExecuteOnUi {
                    callback(file, context, result)
                }
            }
        }
    }

    internal fun waitForFileOnThread(file: File) : FileReleaseResult {
        var waitMillis = 16L;
        val MAX_MILLIS = 2024L
        // The default timeout of 120_000 ms allows two minutes of retries.
        val timeoutTime = System.currentTimeMillis() + timeout
        while(true) {
            // A missing file or a directory ends the wait at once, even after earlier retries.
            if (!file.exists() || !file.isFile) {
                return FileReleaseResult.FILE_NOT_FOUND
            }
            try {
                // The file counts as released once it can be opened
                if (file.canWrite()) {
                    RandomAccessFile(file, "rw").use {}
                } else {
                    RandomAccessFile(file, "r").use {}
                }
                return FileReleaseResult.SUCCESS
            } catch (x : Exception) {
                if (System.currentTimeMillis() >= timeoutTime) {
                    return FileReleaseResult.TIMEOUT
                }
                Thread.sleep(waitMillis)
                // Failed opens back off 16, 32, … 1024, 2048 ms; 2048 is not below MAX_MILLIS, so
                // every later sleep stays 2048 ms.
                if (waitMillis < MAX_MILLIS) {
                    waitMillis *= 2
                }
            }
        }
    }
}
