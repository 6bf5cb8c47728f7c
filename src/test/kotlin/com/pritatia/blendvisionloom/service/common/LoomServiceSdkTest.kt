/*
 * Runs LoomServiceSdk against a loopback HTTP server that plays the content API. fetchContent
 * requests the content path with the API key in the X-API-KEY header. A 200 body is parsed into a
 * VideoContent inside Result.Success, and a 404 becomes Result.Fail with ContentIdNoFoundError.
 * The server starts before each test and stops after it.
 */
package com.pritatia.blendvisionloom.service.common

import android.app.Application
import com.pritatia.blendvisionloom.service.restful.error.LoomApiServiceError
import com.pritatia.blendvisionloom.service.restful.response.VideoContent
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoomServiceSdkTest {
    private lateinit var server: HttpServer
    /**
     * One entry per request, holding the path and the X-API-KEY value joined by a space, so a test
     * can check both and that only one call was made.
     */
    private val seen = mutableListOf<String>()

    /** A loopback Loom host: content "c1" exists for key "k1", anything else is 404. */
    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/api/v1/contents/") { exchange ->
            seen += "${exchange.requestURI.path} ${exchange.requestHeaders.getFirst("X-API-KEY")}"
            val found = exchange.requestURI.path.endsWith("/c1")
            val body = (if (found) """{"id":"c1","title":"Intro","duration":12.5,
                "cdn_urls":{"dash":[{"profile_names":["hd"],"url":"https://cdn/c1.mpd"}]}}""" else "missing")
                .toByteArray()
            // The length sent must equal the body written, whichever of the two bodies was chosen.
            exchange.sendResponseHeaders(if (found) 200 else 404, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * The base URL ends in a slash; the recorded path shows the SDK appending api/v1/contents/ and
     * the id to it.
     */
    private fun sdk() = LoomServiceSdk("http://127.0.0.1:${server.address.port}/", "k1")

    @Test
    fun fetchContentSendsTheApiKeyAndParsesTheContent() {
        val result = runBlocking { sdk().fetchContent("c1") }

        // A cast failure here would mean the SDK returned Fail for content the server did find.
        val content = (result as Result.Success<VideoContent>).data!!
        assertEquals("Intro", content.title)
        assertEquals(12.5, content.duration, 0.0)
        assertEquals("https://cdn/c1.mpd", content.cdnUrls["dash"]!![0].url)
        assertEquals(listOf("/api/v1/contents/c1 k1"), seen)
    }

    @Test
    fun unknownContentIsReportedAsNotFound() {
        val result = runBlocking { sdk().fetchContent("nope") }

        assertEquals(Result.Fail(LoomApiServiceError.ContentIdNoFoundError), result)
    }
}
