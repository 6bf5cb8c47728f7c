/*
 * Holds helpers for OkHttp logging. These are a function-typed interceptor bound to
 * LogInterceptorFunction, a converter that renders a request body as text, and an interceptor that
 * reports each call's send and receive times to an optional PerformanceLogger.
 */
package com.pritatia.android.ottfs.module.api.log

import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import java.io.IOException

object LogUtils {
    val logInterceptor: (Interceptor.Chain) -> Response = LogInterceptorFunction

    /**
     * Writes the body into an in-memory Buffer and reads it back as UTF-8. On IOException it
     * returns the exception message, or a fixed text if that message is null, so the result is
     * never null.
     */
    internal fun requestBodyToString(requestBody: RequestBody?): String? {
        var output: String? = null
        if (requestBody == null) {
            output = "requestBody is null"
        } else {
            try {
                val buffer = Buffer()
                requestBody.writeTo(buffer)
                output = buffer.readUtf8()
            } catch (e: IOException) {
                e.printStackTrace()
                output = e.message
                if (output == null) {
                    output = "IOException requestBody writeTo(buffer)"
                }
            }
        }
        return output
    }

    interface PerformanceLogger {
        fun onResponseComplete(timestamp: Timestamp)
    }

    /**
     * The logger may be null. The response is returned unchanged either way, with sentRequestAtMillis
     * passed as sentAtMillis and receivedResponseAtMillis as receiveAtMillis.
     */
    class PerformanceLogInterceptor(private val logger: PerformanceLogger?): Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val response = chain.proceed(chain.request())
            logger?.onResponseComplete(Timestamp(response.sentRequestAtMillis, response.receivedResponseAtMillis))
            return response
        }
    }
}
