/*
 * Declares Retrofit GET calls for the Loom DRM configuration and for one video content, with
 * headers supplied on each call. Callers get the raw Response and must check its status
 * themselves.
 */
package com.pritatia.blendvisionloom.service.restful.api

import com.pritatia.blendvisionloom.service.restful.response.DrmConfig
import com.pritatia.blendvisionloom.service.restful.response.VideoContent
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Path

/**
 * Suspend functions; Retrofit completes them with the result.
 */
interface LoomApiService {
    /**
     * The leading slash resolves the path against the base URL's host, dropping any path the base
     * URL has.
     */
    @GET(value = "/api/v1/drm/config")
    suspend fun fetchDrmConfig(@HeaderMap header: Map<String, String>): Response<DrmConfig>

    /**
     * Retrofit URL-encodes contentId into this path segment.
     */
    @GET(value = "/api/v1/contents/{content_id}")
    suspend fun fetchVideoContent(
        @HeaderMap header: Map<String, String>,
        @Path(value = "content_id") contentId: String
    ): Response<VideoContent>
}
