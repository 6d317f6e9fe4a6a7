/*
 * Runs the HTTP client services against a local HttpServer and checks how failed answers are
 * reported. Each test sets answer, the status and body of the next reply, before calling a
 * service. Every test gets a fresh server on a free loopback port: start() starts it and points
 * StandIn at it, and stop() stops it.
 */
package li.netcat.proqr.net

import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import com.sun.net.httpserver.HttpServer
import li.netcat.proqr.shared.deliver.PrepareDelivery
import li.netcat.testutil.Fx
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir

class ClientServiceErrorTest {

    @TempDir
    lateinit var dir: File

    /** Status and body of the next answer of the local server. */
    private var answer = 200 to ""
    /**
     * Port 0 lets the system pick a free port, which start() reads back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    @BeforeEach
    fun start() {
        server.createContext("/") { exchange ->
            exchange.requestBody.readAllBytes()
            val body = answer.second.toByteArray()
            exchange.sendResponseHeaders(answer.first, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        StandIn.pointProgramAt("http://localhost:${server.address.port}")
    }

    @AfterEach
    fun stop() = server.stop(0)

    @Test
    fun `an answer other than 2xx throws with its status and the server's text`() {
        answer = 503 to "down for maintenance"
        val e = assertThrows<IOException> {
            HttpClientService(PrepareDelivery).invokeRemote("{}".toByteArray(), "installation")
        }
        // The exception message joins the status code with the body text the server sent.
        assertEquals("HTTP 503: down for maintenance", e.message)
    }

    @Test
    fun `an upload whose stored size differs from the file is refused`() {
        Fx.startToolkit() // the upload reports its progress on the FX thread
        val zip = File(dir, "prepared.zip").apply { writeBytes(ByteArray(5)) }
        // The server reports 3 stored bytes for a 5-byte file, and this mismatch must make the
        // upload fail with IllegalStateException.
        answer = 200 to """{"uploadId":"u1","size":3}"""
        val e = assertThrows<IllegalStateException> {
            UploadClientService().invokeRemote(AbstractClientService.uploadServerUrl, zip, "installation")
        }
        assertEquals("Corrupted upload file", e.message)
    }
}
