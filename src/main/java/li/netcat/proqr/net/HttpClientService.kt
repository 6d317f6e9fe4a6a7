/*
 * Posts a query as JSON to a named service and delivers the parsed result on the UI thread. invoke
 * builds the body, then runs invokeRemote on a worker thread. invokeRemote posts through
 * callService and fills a fresh result object from the JSON response. prepareConnection applies
 * readTimeoutMS after the base class has set its own timeout.
 */
package li.netcat.proqr.net

import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

import kotlin.text.Charsets.UTF_8

import li.netcat.catbase.dto.DataTransferObject
import li.netcat.catbasefx.thread.ExecuteOnThread
import li.netcat.catbasefx.thread.ExecuteOnUi
import li.netcat.proqr.app.ProQrInstance
import li.netcat.proqr.util.I18n
import li.netcat.service.ServiceDefinition

/**
 * Posts the query's JSON to the named service and hands the result to onResult on the UI thread.
 */
class HttpClientService<Q : DataTransferObject, R : DataTransferObject>(val definition: ServiceDefinition<Q, R>) : AbstractClientService() {

    /**
     * This replaces the base 60000 ms read timeout. prepareConnection sets it after that default
     * and before the body is written.
     */
    var readTimeoutMS: Int = 30000

    fun invoke(query: Q, onResult: (R) -> Unit) {
        // The installation id and the body are taken on the calling thread.
        val installationId = InstallationInfoStore.installationInfo.installationId
        val body = query.toJson().toByteArray(UTF_8)

        ExecuteOnThread(false) {
            try {
                val result = invokeRemote(body, installationId)
                ExecuteOnUi { onResult(result) }
            } catch (exc: Throwable) {
                // Any failure, such as a non-2xx status, an I/O error or a parse error, is
                // reported here, and onResult does not run.
                ExecuteOnUi { ProQrInstance.onException(I18n.getString("wrd_exception_on_service_access"), exc) }
            }
        }
    }

    @Throws(Throwable::class)
    internal fun invokeRemote(body: ByteArray, installationId: String): R {
        val url = URL(AbstractClientService.getServiceUrl(definition.name))
        val response = callService(installationId, url, "application/json; charset=UTF-8") { os: OutputStream ->
            os.write(body)
        }
        // Each call builds a new result object, so calls share no result state.
        return definition.resultConstructor().also { it.fromJson(response) }
    }

    override fun prepareConnection(connection: HttpURLConnection) {
        connection.readTimeout = readTimeoutMS
    }
}
