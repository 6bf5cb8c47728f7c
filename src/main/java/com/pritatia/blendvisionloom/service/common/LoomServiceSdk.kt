/*
 * Wraps the Loom REST API in suspend calls that return Result instead of throwing. Each request
 * sends the X-API-KEY header as a one-entry map through a lazily built LoomApiServiceImpl. A
 * non-2xx response or a thrown error becomes Result.Fail through LoomApiServiceError, and
 * coroutine cancellation is rethrown.
 */
package com.pritatia.blendvisionloom.service.common

import com.pritatia.blendvisionloom.service.restful.api.LoomApiService
import com.pritatia.blendvisionloom.service.restful.api.LoomApiServiceImpl
import com.pritatia.blendvisionloom.service.restful.error.LoomApiServiceError
import com.pritatia.blendvisionloom.service.restful.response.DrmConfig
import com.pritatia.blendvisionloom.service.restful.response.VideoContent

import retrofit2.Response
import kotlin.coroutines.cancellation.CancellationException

/**
 * Loom service SDK
 */
class LoomServiceSdk(
    private val hostUrl: String,
    private val xApiKey: String,
) {
    /**
     * This is built on first use, so constructing the SDK creates no client, and every later call
     * reuses the same instance.
     */
    private val api: LoomApiService by lazy {
        LoomApiServiceImpl(LoomConfiguration(hostUrl))
    }

    /**
     * This is recomputed on every read, and mapOf(xApiKeyHeader) turns it into the header map that
     * each API method takes.
     */
    private val xApiKeyHeader: Pair<String, String>
        get() = Pair("X-API-KEY", xApiKey)

    // Runs the request and maps the response or any thrown error to a Result.
    private suspend fun <T : Any> apiCall(block: suspend () -> Response<T>): Result<T> {
        return try {
            val restfulResult = block()
            // isSuccessful covers status codes 200 to 299, so a 204 with no body yields Success
            // with null data.
            if (restfulResult.isSuccessful) {
                Result.Success(restfulResult.body())
            } else {
                Result.Fail(serviceApiError(restfulResult))
            }
        } catch (e: CancellationException) {
            // This clause must come before the Throwable clause, so that a cancelled coroutine
            // stays cancelled instead of becoming a Fail.
            throw e
        } catch (e: Throwable) {
            Result.Fail(LoomApiServiceError.fromThrowable(e))
        }
    }

    private fun serviceApiError(response: Response<*>): LoomApiServiceError {
        // Reads the whole error body as text, which consumes it. With no error body, the text
        // falls back to "unknown error".
        val rawString = response.errorBody()?.charStream()?.readText() ?: "unknown error"
        // Passes the raw HTTP status, for example 404, to mapError together with that text.
        return LoomApiServiceError.mapError(response.raw().code, rawString)
    }

    /**
     * Fetch content
     *
     * @param contentId
     * @return [VideoContent]
     */
    suspend fun fetchContent(contentId: String): Result<VideoContent> {
        return try {
            // Follows the same flow as apiCall, written out inline, with the content id passed
            // after the header map.
            val restfulResult = api.fetchVideoContent(mapOf(xApiKeyHeader), contentId)
            if (restfulResult.isSuccessful) {
                Result.Success(restfulResult.body())
            } else {
                Result.Fail(serviceApiError(restfulResult))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.Fail(LoomApiServiceError.fromThrowable(e))
        }
    }

    /**
     * Fetch drm-config
     *
     * @return [DrmConfig]
     */
    suspend fun fetchDrmConfig(): Result<DrmConfig> {
        return try {
            val restfulResult = api.fetchDrmConfig(mapOf(xApiKeyHeader))
            if (restfulResult.isSuccessful) {
                Result.Success(restfulResult.body())
            } else {
                Result.Fail(serviceApiError(restfulResult))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.Fail(LoomApiServiceError.fromThrowable(e))
        }
    }

    /**
     * Sends the same request with the same mapping as fetchDrmConfig, but routes it through
     * apiCall.
     */
    suspend fun fetchDrmConfig2(): Result<DrmConfig> {
        return apiCall { api.fetchDrmConfig(mapOf(xApiKeyHeader)) }
    }
}
