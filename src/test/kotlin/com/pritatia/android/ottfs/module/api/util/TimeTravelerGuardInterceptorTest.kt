/*
 * Checks TimeTravelerGuardInterceptor against a bare socket server on loopback whose every reply
 * carries a fixed Date header. fetch builds an OkHttp client with the interceptor for a given
 * maximum lag and returns either the body or the failure as a Result. With a 60-second limit the
 * reply must fail with TimerTravelerException, and with no limit the body comes through.
 */
package com.pritatia.android.ottfs.module.api.util

import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

class TimeTravelerGuardInterceptorTest {
    /** A loopback server whose every reply carries a Date header from 2001. */
    private val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    private val serving = thread(isDaemon = true) {
        while (!server.isClosed) {
            // accept throws once close() has run, and runCatching turns that into null, which ends
            // the loop.
            val socket = runCatching { server.accept() }.getOrNull() ?: break
            socket.use {
                val input = it.getInputStream().bufferedReader()
                // The server reads request lines up to the blank line that ends the headers before
                // it replies.
                while (input.readLine().orEmpty().isNotEmpty()) { }
                it.getOutputStream().write(("HTTP/1.1 200 OK\r\nDate: Mon, 01 Jan 2001 00:00:00 GMT\r\n" +
                    "Content-Length: 2\r\nConnection: close\r\n\r\nok").toByteArray())
            }
        }
    }

    @After
    fun stop() = server.close()

    private fun fetch(maxTimeLagMs: Long?): Result<String> {
        val client = OkHttpClient.Builder().addInterceptor(TimeTravelerGuardInterceptor(maxTimeLagMs)).build()
        val request = Request.Builder().url("http://127.0.0.1:${server.localPort}/").build()
        return runCatching { client.newCall(request).execute().use { it.body!!.string() } }
    }

    @Test
    fun replyFromAServerClockFarOffIsRejected() {
        assertTrue(fetch(60_000).exceptionOrNull() is TimerTravelerException)
    }

    @Test
    fun noLimitLetsTheReplyThrough() {
        assertEquals("ok", fetch(null).getOrThrow())
    }
}
