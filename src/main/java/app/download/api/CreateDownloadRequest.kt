/*
 * POSTs to the create endpoint of one download item for the configured user and device, with the
 * download token as a query parameter; each parse builds a fresh snake_case Gson for the
 * DownloadResponse.
 */
package app.download.api

import com.pritatia.android.daas.internal.api.response.DownloadResponse
import com.pritatia.android.ottfs.module.api.restful.HTTPMethod
import app.download.DownloadConfig

internal class CreateDownloadRequest(downloadItemId: String, downloadToken: String) : BaseDownloadRequest<DownloadResponse>(
    "/users/${DownloadConfig.userId}/download/${DownloadConfig.deviceId}/download_items/${downloadItemId}/create",
    HTTPMethod.POST) {
    init {
        addQuery("download_token", downloadToken)
    }

    override fun parse(response: String): DownloadResponse {
        val gson = createGson()
        return gson.fromJson(response, DownloadResponse::class.java)
    }
}
