/*
 * Retries a request that fails with an IOException: it makes one first attempt, then up to
 * maxRetries more, each after sleeping retryDelayMs on the calling thread. A failure whose message
 * equals CANCELED is rethrown at once with no retry. Once the retries run out, the latest failure
 * is rethrown.
 */
package com.pritatia.android.ottfs.module.api.util

import androidx.annotation.VisibleForTesting
import com.pritatia.android.ottfs.module.api.log.KKSLog
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

internal class RetryInterceptor (retries: Int = 3, delayMs: Long = 1000) : Interceptor {
    private val logTag = RetryInterceptor::class.java.simpleName
    private val maxRetries: Int
    private val retryDelayMs: Long

    init {
        // Values of zero or below are clamped to 0, so retries = 0 means a single attempt and a
        // delay of 0 means no pause.
        val numberOfRetries = if (retries <= 0) 0 else retries
        maxRetries = numberOfRetries

        val delay = if (delayMs <= 0) 0 else delayMs
        retryDelayMs = delay
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request: Request = chain.request()
        var lastException: IOException? = null

        try {
            return chain.proceed(request)
        } catch (e: IOException) {
            lastException = e
            KKSLog.e(logTag, e.message ?: "", e)
            if (e.message == CANCELED) throw e
            var tryCount = 0
            // With the defaults, up to four proceed calls are made in total, with about three
            // seconds of sleep between them.
            while (tryCount < maxRetries) {
                KKSLog.d(logTag, "${tryCount}th retry")
                Thread.sleep(retryDelayMs)
                try {
                    return chain.proceed(request)
                } catch (e: IOException) {
                    lastException = e
                    KKSLog.e(logTag, e.message ?: "", e)
                    if (e.message == CANCELED) throw e
                    tryCount++
                }
            }
            // All retries failed: rethrow the most recent failure
            throw lastException!!
        }
    }

    companion object {
        @VisibleForTesting
        const val CANCELED = "Canceled"
    }
}
