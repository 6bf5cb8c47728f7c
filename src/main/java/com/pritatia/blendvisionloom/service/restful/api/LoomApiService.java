package com.pritatia.blendvisionloom.service.restful.api;

import com.pritatia.blendvisionloom.service.restful.response.DrmConfig;
import com.pritatia.blendvisionloom.service.restful.response.VideoContent;

import java.util.Map;

import kotlin.coroutines.Continuation;

import retrofit2.Response;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Path;

/**
 * These are Kotlin suspend functions as seen from Java, and the Continuation parameter receives
 * the result.
 */
public interface LoomApiService {
    /**
     * Returns the whole Response, so HTTP error statuses arrive as a Response to check, not as an
     * exception.
     */
    @GET(value = "/api/v1/drm/config")
    Object fetchDrmConfig(@HeaderMap
                          Map<String, String> header,
                          Continuation<? super Response<DrmConfig>> $completion);

    /**
     * contentId replaces {content_id} in the path, and Retrofit URL-encodes it by default.
     */
    @GET(value = "/api/v1/contents/{content_id}")
    Object fetchVideoContent(@HeaderMap
                             Map<String, String> header,
                             @Path(value = "content_id")
                             String contentId,
                             Continuation<? super Response<VideoContent>> $completion);
}
