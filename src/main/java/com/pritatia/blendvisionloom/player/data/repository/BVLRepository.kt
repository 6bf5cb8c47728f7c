/*
 * Exposes DRM configuration and video content fetches by forwarding each call unchanged to an
 * injected DataSource, so the backing source can be swapped without changing callers.
 */
package com.pritatia.blendvisionloom.player.data.repository

import com.pritatia.blendvisionloom.service.common.Result
import com.pritatia.blendvisionloom.service.restful.response.DrmConfig
import com.pritatia.blendvisionloom.service.restful.response.VideoContent

internal class BVLRepository(private val dataSource: DataSource) {

    internal interface DataSource {
        suspend fun fetchDrmConfig(): Result<DrmConfig>
        suspend fun fetchVideoContent(contentId: String): Result<VideoContent>
    }

    suspend fun fetchDrmConfig(): Result<DrmConfig> = dataSource.fetchDrmConfig()

    suspend fun fetchVideoContent(contentId: String): Result<VideoContent> = dataSource.fetchVideoContent(contentId)
}
