package li.netcat.proqr.net

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL

/**
 * Test support: the service stand-in (stubs/) that .ci/run starts, found through the environment
 * variables PROQR_STANDIN_URL (its base address) and PROQR_STANDIN_WORK (its work folder).
 */
object StandIn {
    private fun setting(name: String): String = System.getenv(name)
        ?: error("$name is not set: start the service stand-in (stubs/, see README.md) and set PROQR_STANDIN_URL and PROQR_STANDIN_WORK")

    /** The base address, once the stand-in has answered; fails at once when nothing answers. */
    val url: String by lazy {
        val url = setting("PROQR_STANDIN_URL")
        try {
            (URL("$url/releaseNotes").openConnection() as HttpURLConnection).apply {
                connectTimeout = 3000
                readTimeout = 5000
            }.inputStream.close()
        } catch (e: IOException) {
            error("The service stand-in does not answer at $url: $e")
        }
        url
    }

    /** Where the stand-in writes the e-mails: <work>/mail. */
    val mailDir: File get() = File(setting("PROQR_STANDIN_WORK"), "mail")

    /** An address where nothing answers, as with the stand-in stopped. */
    fun closedUrl(): String = "http://localhost:" + ServerSocket(0).use { it.localPort }

    /** Points the program's service setting at this base address. */
    fun pointProgramAt(baseUrl: String) {
        System.setProperty(AbstractClientService.SERVICE_URL_PROPERTY, baseUrl)
    }
}
