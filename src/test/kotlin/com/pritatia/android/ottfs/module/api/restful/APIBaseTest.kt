/*
 * Runs APIBase against a JDK HttpServer on a loopback port chosen by the system. The /ok handler
 * records the method, URI and Accept-Encoding of each request and replies with a gzip body, while
 * /missing answers 404 with a short body. run builds a TextRequest, whose parse uppercases the
 * body, adds a query value containing a space, registers a listener, and pumps the main looper
 * until the listener records a result or an error. The tests check the unpacked and parsed result,
 * the encoded query and the header sent, and the status and body carried by an APIError.
 */
package com.pritatia.android.ottfs.module.api.restful

import android.app.Application
import android.os.Looper
import com.pritatia.android.ottfs.module.api.API
import com.pritatia.android.ottfs.module.api.APIError
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.zip.GZIPOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class APIBaseTest {
    private lateinit var server: HttpServer
    private val seen = mutableListOf<String>()

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, which run reads back from server.address.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/ok") { ex ->
            seen += "${ex.requestMethod} ${ex.requestURI} ${ex.requestHeaders.getFirst("Accept-Encoding")}"
            // The gzip stream must be closed by use before toByteArray, or the compressed data
            // would lack its trailer.
            val zipped = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write("hello".toByteArray()) } }.toByteArray()
            ex.responseHeaders.add("Content-Encoding", "gzip")
            // The length given is that of the compressed bytes, matching what is written.
            ex.sendResponseHeaders(200, zipped.size.toLong())
            ex.responseBody.use { it.write(zipped) }
        }
        server.createContext("/missing") { ex ->
            ex.sendResponseHeaders(404, 4)
            ex.responseBody.use { it.write("nope".toByteArray()) }
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    private class TextRequest(url: String) : APIBase<String>(url) {
        override fun parse(response: String) = response.uppercase()
    }

    /** Starts the request and runs the main looper until a listener hears back. */
    private fun run(path: String): Any? {
        var outcome: Any? = null
        val api = TextRequest("http://127.0.0.1:${server.address.port}$path")
        api.addQuery("q", "a b")
        api.addListener(object : API.Listener<String> {
            override fun onComplete(result: String) { outcome = result }
            override fun onError(error: APIError) { outcome = error }
        })
        api.start()
        val deadline = System.currentTimeMillis() + 10_000
        // Listener calls are delivered on the main looper, and the loop gives up after ten seconds
        // and returns null.
        while (outcome == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return outcome
    }

    @Test
    fun gzippedBodyIsUnpackedAndParsedForTheListener() {
        assertEquals("HELLO", run("/ok"))
        // The space is sent as %20, and the client asks for compress, gzip.
        assertEquals(listOf("GET /ok?q=a%20b compress, gzip"), seen)
    }

    @Test
    fun httpErrorReachesTheListenerWithItsStatus() {
        val error = run("/missing") as APIError
        assertEquals(404, error.statusCode)
        assertEquals("nope", error.response)
    }
}
