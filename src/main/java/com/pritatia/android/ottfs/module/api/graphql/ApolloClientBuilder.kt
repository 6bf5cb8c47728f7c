/*
 * Builds an Apollo GraphQL client on an OkHttp client with its own timeouts and interceptors. The
 * time-lag, retry-limit and retry-delay setters write shared companion fields of GQAPIBase, so
 * they affect every builder, and build() reads them only when it runs, so they must be set first.
 */
package com.pritatia.android.ottfs.module.api.graphql

import com.apollographql.apollo.ApolloClient
import com.pritatia.android.ottfs.module.api.log.LogUtils
import com.pritatia.android.ottfs.module.api.util.RetryInterceptor
import com.pritatia.android.ottfs.module.api.util.TimeTravelerGuardInterceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Each timeout is counted in seconds by build().
 */
class ApolloClientBuilder(private val url: String,
                          private val connectTimeout: Long = 10,
                          private val readTimeout: Long = 30,
                          private val writeTimeout: Long = 10) {

    /**
     * Unlike the retry and time-lag settings, this logger belongs to this builder only.
     */
    private var performanceLogger: LogUtils.PerformanceLogger? = null

    fun setMaxTimeLagsMs(maxTimeLagMs: Long): ApolloClientBuilder {
        GQAPIBase.maxTimeLagMs = maxTimeLagMs
        return this
    }

    fun setRetryLimit(limit: Int): ApolloClientBuilder {
        GQAPIBase.retryLimit = limit
        return this
    }

    fun setRetryDelayMs(delayMs: Long): ApolloClientBuilder {
        GQAPIBase.retryDelayMs = delayMs
        return this
    }

    fun setPerformanceLogger(logger: LogUtils.PerformanceLogger): ApolloClientBuilder {
        performanceLogger = logger
        return this
    }

    fun build(): ApolloClient {
        // Create OkHttpClient
        val httpBuilder = OkHttpClient.Builder()
            .connectTimeout(connectTimeout, TimeUnit.SECONDS)
            .readTimeout(readTimeout, TimeUnit.SECONDS)
            .writeTimeout(writeTimeout, TimeUnit.SECONDS)
            .addInterceptor(TimeTravelerGuardInterceptor(GQAPIBase.maxTimeLagMs))
            .addInterceptor(RetryInterceptor(GQAPIBase.retryLimit, GQAPIBase.retryDelayMs))

        // Interceptors run in the order they are added: time guard, retry, then the performance
        // logger, then detail logging.
        performanceLogger?.let {
            httpBuilder.addInterceptor(LogUtils.PerformanceLogInterceptor(it))
        }
        // This flag is read once per build(), so changing it later leaves clients already built
        // unchanged.
        if (GQAPIBase.showDetailLog) {
            httpBuilder.addInterceptor(LogUtils.logInterceptor)
        }

        // Create Apollo Client
        return ApolloClient.builder()
            .serverUrl(url)
            .okHttpClient(httpBuilder.build())
            .build()
    }

}
