/*
 * Outcome of FileReleaseMonitor's wait for a file to become openable.
 */
package li.netcat.catbasefx.monitor

enum class FileReleaseResult {
    SUCCESS,
    TIMEOUT,
    FILE_NOT_FOUND
}
