/*
 * Delegates both API calls to a Retrofit-generated implementation of the same LoomApiService
 * interface, built with Gson conversion against the configured host URL. The Retrofit instance and
 * the generated proxy are each created lazily on the first call and then reused, so the host URL
 * is read only once.
 */
package com.pritatia.blendvisionloom.service.restful.api

import com.google.gson.Gson
import com.pritatia.blendvisionloom.service.common.LoomConfiguration
import com.pritatia.blendvisionloom.service.restful.response.DrmConfig
import com.pritatia.blendvisionloom.service.restful.response.VideoContent
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class LoomApiServiceImpl(private val config: LoomConfiguration) : LoomApiService {

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .baseUrl(config.hostUrl)
            .build()
    }

    /**
     * Retrofit builds the requests from the interface's own declarations, so each override below
     * just passes its arguments through to this proxy.
     */
    private val service: LoomApiService by lazy {
        retrofit.create(LoomApiService::class.java)
    }

    override suspend fun fetchDrmConfig(queryParams: Map<String, String>): Response<DrmConfig> {
        return service.fetchDrmConfig(queryParams)
    }

    override suspend fun fetchVideoContent(
        queryParams: Map<String, String>,
        contentId: String
    ): Response<VideoContent> {
        return service.fetchVideoContent(queryParams, contentId)
    }
}
