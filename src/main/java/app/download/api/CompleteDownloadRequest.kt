/*
 * POSTs to the complete endpoint of one download item for the configured user and device, with the
 * download token as a query parameter, and parses the JSON reply into a DownloadResponse.
 */
package app.download.api

import com.pritatia.android.daas.internal.api.response.DownloadResponse
import com.pritatia.android.ottfs.module.api.restful.HTTPMethod
import app.download.DownloadConfig

internal class CompleteDownloadRequest(downloadItemId: String, downloadToken: String) : BaseDownloadRequest<DownloadResponse>(
    "/users/${DownloadConfig.userId}/download/${DownloadConfig.deviceId}/download_items/${downloadItemId}/complete",
    HTTPMethod.POST) {
    init {
        addQuery("download_token", downloadToken)
    }

    override fun parse(response: String): DownloadResponse {
        val gson = createGson()
        return gson.fromJson(response, DownloadResponse::class.java)
    }
}
