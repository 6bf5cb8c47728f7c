/*
 * Rejects any response whose Date header differs from the device clock by at least maxTimeLagMs,
 * by throwing TimerTravelerException. When the limit is null, every response passes.
 */
package com.pritatia.android.ottfs.module.api.util

import com.pritatia.android.ottfs.module.api.graphql.GQAPIBase
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class TimeTravelerGuardInterceptor(private val maxTimeLagMs: Long? = null) : Interceptor {
    private val dateChecker = ResponseHeaderDateChecker()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (dateChecker.isExceedMaxTimeLag(response.headers, maxTimeLagMs)) {
            val msg = "Device date: ${ResponseHeaderDateChecker.toDateTime(System.currentTimeMillis())}, " +
                    "Response header date: ${dateChecker.getHeaderDateStr(response.headers)}, " +
                    "maxTimeLagMs: ${GQAPIBase.maxTimeLagMs}"
            // The response is closed before throwing, because the caller never gets it.
            response.close()
            throw TimerTravelerException(msg)
        }
        return response
    }
}
