/*
 * POSTs the sync payload as a snake_case JSON body to the sync endpoint for the configured user
 * and device and parses the reply as a list of DownloadResponse.
 */
package app.download.api

import com.pritatia.android.daas.internal.api.response.DownloadResponse
import com.pritatia.android.ottfs.module.api.restful.HTTPMethod
import com.google.gson.reflect.TypeToken
import app.download.DownloadConfig

internal class SyncDownloadRequest(
    syncDownloadRequest: sync.SyncDownloadRequest) : BaseDownloadRequest<List<DownloadResponse>>(
        "/users/${DownloadConfig.userId}/download/${DownloadConfig.deviceId}/download_items/sync",
    HTTPMethod.POST
) {
    init {
        val gson = createGson()
        setBody(gson.toJson(syncDownloadRequest.request))
    }

    override fun parse(response: String): List<DownloadResponse> {
        val gson = createGson()
        // The TypeToken keeps the List element type, which a plain class literal would lose to
        // erasure.
        return gson.fromJson<List<DownloadResponse>>(response, object : TypeToken<List<DownloadResponse>>() {}.type)
    }
}
