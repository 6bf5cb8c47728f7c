/*
 * Verifies that the callback UpfrontDrmLicenseMode wraps around an ExoPlayer HttpMediaDrmCallback
 * sends the token to the licence server. A loopback HTTP server records the Authorization header
 * of the key request and answers with two bytes. The test expects the header to be the token
 * prefixed with Bearer.
 */
package com.pritatia.android.paas.player.common.data.mode

import android.app.Application
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UpfrontDrmLicenseModeTest {

    @Test
    fun licenceRequestCarriesTheTokenAsBearerAuthorization() {
        var authorization: String? = null
        // Port 0 lets the system choose a free port, which is read back from server.address to
        // build the URL.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/license") { exchange ->
            authorization = exchange.requestHeaders.getFirst("Authorization")
            // The declared length of 2 matches the two bytes written, so the response is complete
            // when the stream is closed.
            exchange.sendResponseHeaders(200, 2)
            exchange.responseBody.use { it.write(byteArrayOf(1, 2)) }
        }
        server.start()
        try {
            val url = "http://127.0.0.1:${server.address.port}/license"
            val callback = UpfrontDrmLicenseMode().provideDrmLicenseHeader("tok123")
                .createDrmCallback(HttpMediaDrmCallback(url, DefaultHttpDataSource.Factory()))
            // The key request blocks until the server has answered, so the header has been
            // captured before the server is stopped in finally.
            callback.executeKeyRequest(C.WIDEVINE_UUID, ExoMediaDrm.KeyRequest(byteArrayOf(0), url))
        } finally {
            server.stop(0)
        }
        assertEquals("Bearer tok123", authorization)
    }
}
