package li.netcat.proqr.net

import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

import kotlin.text.Charsets.UTF_8

import li.netcat.catbase.readAllAndClose

/**
 * Posts a request body to a service URL and returns the response body.
 */
abstract class AbstractClientService {

    companion object {
        /**
         * The one setting that locates the services: the system property, else the environment
         * variable. It holds the base address, e.g. http://localhost:8765 for the stand-in.
         */
        const val SERVICE_URL_PROPERTY = "proqr.serviceUrl"
        const val SERVICE_URL_ENV = "PROQR_SERVICE_URL"

        const val INSTALLATION_ID_HEADER = "X-Installation-Id"

        const val CONNECT_TIMEOUT_MS = 15000
        const val DEFAULT_READ_TIMEOUT_MS = 60000

        /**
         * Null when the setting is absent.
         */
        val serviceUrlSetting: String?
            get() = (System.getProperty(SERVICE_URL_PROPERTY) ?: System.getenv(SERVICE_URL_ENV))
                ?.trim()?.trimEnd('/')?.takeIf { it.isNotEmpty() }

        val serviceBaseUrl: String
            get() = serviceUrlSetting
                ?: throw IllegalStateException("No service address set ($SERVICE_URL_PROPERTY / $SERVICE_URL_ENV)")

        val uploadServerUrl: String
            get() = "$serviceBaseUrl/upload"

        val releaseNotesUrl: String
            get() = "$serviceBaseUrl/releaseNotes"

        fun getServiceUrl(serviceName: String): String = "$serviceBaseUrl/service/$serviceName"
    }

    /**
     * Sends a POST with the installation id as header; prepareConnection runs before the body is
     * written. A status other than 2xx throws, with the server's error text as message.
     */
    @Throws(IOException::class)
    protected fun callService(installationId: String, url: URL, contentType: String?, writeBody: (OutputStream) -> Unit): String {
        val connection = url.openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.connectTimeout = CONNECT_TIMEOUT_MS
            connection.readTimeout = DEFAULT_READ_TIMEOUT_MS
            connection.setRequestProperty("Content-Type", contentType ?: "application/octet-stream")
            connection.setRequestProperty(INSTALLATION_ID_HEADER, installationId)
            prepareConnection(connection)

            // The writer may close the stream itself; a second close does nothing.
            connection.outputStream.use { writeBody(it) }

            val status = connection.responseCode
            if (status !in 200..299) {
                val errorText = connection.errorStream?.readAllAndClose()?.let { String(it, UTF_8) } ?: ""
                throw IOException("HTTP $status: ${errorText.ifBlank { connection.responseMessage ?: "" }}")
            }
            return String(connection.inputStream.readAllAndClose(), UTF_8)
        } finally {
            connection.disconnect()
        }
    }

    protected open fun prepareConnection(connection: HttpURLConnection) {
    }
}
