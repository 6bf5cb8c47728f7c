/*
 * GETs the download information of one video for the configured user and device, with no body or
 * query, and parses the JSON reply into a GetDownloadInfoResponse using snake_case field names.
 */
package app.download.api

import com.pritatia.android.daas.internal.api.response.GetDownloadInfoResponse
import com.pritatia.android.ottfs.module.api.restful.HTTPMethod
import app.download.DownloadConfig

internal class GetDownloadInfoRequest(videoId: String) : BaseDownloadRequest<GetDownloadInfoResponse>(
    "/users/${DownloadConfig.userId}/download/${DownloadConfig.deviceId}/videos/${videoId}",
    HTTPMethod.GET) {

    override fun parse(response: String): GetDownloadInfoResponse {
        val gson = createGson()
        return gson.fromJson(response, GetDownloadInfoResponse::class.java)
    }
}
