/*
 * Implements the repository's DataSource on top of a LoomServiceSdk, passing each request straight
 * through and returning the SDK's Result as it is.
 */
package com.pritatia.blendvisionloom.player.data.source

import com.pritatia.blendvisionloom.player.data.repository.BVLRepository
import com.pritatia.blendvisionloom.service.common.LoomServiceSdk
import com.pritatia.blendvisionloom.service.common.Result
import com.pritatia.blendvisionloom.service.restful.response.DrmConfig
import com.pritatia.blendvisionloom.service.restful.response.VideoContent

internal class BVLDataResource(private var serviceSdk: LoomServiceSdk) :
    BVLRepository.DataSource {

    override suspend fun fetchDrmConfig(): Result<DrmConfig> {
        return serviceSdk.fetchDrmConfig()
    }

    override suspend fun fetchVideoContent(contentId: String): Result<VideoContent> {
        // Content lookups go to the SDK's fetchContent, and the contentId is passed on without
        // checks.
        return serviceSdk.fetchContent(contentId)
    }

}
