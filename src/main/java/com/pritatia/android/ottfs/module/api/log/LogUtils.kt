package com.pritatia.android.ottfs.module.api.log

import fc.a0_2
import fc.b0_2
import fc.s_2
import rc.d_2
import java.io.IOException

object LogUtils {
    val logInterceptor: (s_2.a_2) -> b0_2 = LogInterceptorFunction

    /**
     * Never throws on IOException. A null body gives a placeholder, and a failed write gives the
     * exception message, or fixed text if the message is null.
     */
    internal fun requestBodyToString(requestBody: a0_2?): String? {
        var output: String? = null
        if (requestBody == null) {
            output = "requestBody is null"
        } else {
            try {
                val buffer = d_2()
                requestBody.c(buffer)
                output = buffer.L()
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
     * The logger may be null. The response is returned unchanged either way, with k passed as
     * sentAtMillis and l as receiveAtMillis.
     */
    class PerformanceLogInterceptor(private val logger: PerformanceLogger?): s_2 {
        override fun intercept(chain: s_2.a_2): b0_2 {
            val response = chain.b(chain.a())
            logger?.onResponseComplete(Timestamp(response.k, response.l))
            return response
        }
    }
}
