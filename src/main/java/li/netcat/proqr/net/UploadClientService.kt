/*
 * Uploads a local file to the upload server on a background thread and returns the parsed result
 * on the UI thread. invoke reads the installation id, then runs invokeRemote, which streams the
 * file as the request body through callService, reports progress through progressCallback, parses
 * the JSON reply into an UploadBlobResult and rejects it unless the reported size equals the local
 * file length. Any throwable on that path goes to ProQrInstance.onException instead of onResult.
 */
package li.netcat.proqr.net

import java.io.File
import java.io.FileInputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

import li.netcat.catbase.pumpLongTo
import li.netcat.catbasefx.thread.ExecuteOnThread
import li.netcat.catbasefx.thread.ExecuteOnUi
import li.netcat.proqr.app.ProQrInstance
import li.netcat.proqr.shared.upload.UploadBlobResult
import li.netcat.proqr.util.I18n

class UploadClientService : AbstractClientService(){

    /**
     * Read on the UI thread at each progress report, so it can be set or changed during an upload;
     * null drops the reports.
     */
    var progressCallback: ((Double) -> Unit)? = null

    fun invoke(uploadFile: File, onResult: (UploadBlobResult) -> Unit) {
        // Read on the calling thread, before the background task starts.
        val installationId = InstallationInfoStore.installationInfo.installationId

        ExecuteOnThread(false) {
            try {
                val uploadServerUrl = AbstractClientService.uploadServerUrl
                val result = invokeRemote(uploadServerUrl, uploadFile, installationId)
                ExecuteOnUi { onResult(result) }
            } catch (exc: Throwable) {
                // On failure onResult is never called, so the caller gets only this error report.
                ExecuteOnUi { ProQrInstance.onException(I18n.getString("wrd_exception_on_service_access"), exc) }
            }
        }
    }

    @Throws(Throwable::class)
    internal fun invokeRemote(
            urlStr: String,
            uploadFile: File,
            installationId: String): UploadBlobResult {
        val url = URL(urlStr)
        val fileLength = uploadFile.length()
        val response = callService(installationId, url, null) { os: OutputStream ->
            FileInputStream(uploadFile).use { fis ->
                // progress is reported to the callback on the UI thread
                fis.pumpLongTo(os, fileLength) { progress ->
                    ExecuteOnUi { progressCallback?.invoke(progress) }
                }
                // Ends the request body once the whole file has been pumped.
                os.flush()
                os.close()
            }
        }
        val result = UploadBlobResult()
        result.fromJson(response)

        // A mismatch, for example 1048576 bytes sent but 1048000 reported, is thrown as a
        // corrupted upload, and invoke reports it instead of a result.
        if (fileLength != result.size) {
            throw IllegalStateException("Corrupted upload file")
        }

        return result
    }

    override fun prepareConnection(connection: HttpURLConnection): Unit {
        // Chunked streaming sends the body in chunks of 100000 bytes without needing a
        // Content-Length or buffering the whole file.
        connection.setChunkedStreamingMode(100000)
    }

}
