/*
 * POSTs to the token endpoint of one download item for the configured user and device and parses
 * the JSON reply into a GetDownloadTokenResponse.
 */
package app.download.api

import com.pritatia.android.daas.internal.api.response.GetDownloadTokenResponse
import com.pritatia.android.ottfs.module.api.restful.HTTPMethod
import app.download.DownloadConfig

internal class GetDownloadTokenRequest(downloadItemId: String, licenseId: String?) :
    BaseDownloadRequest<GetDownloadTokenResponse>(
        "/users/${DownloadConfig.userId}/download/${DownloadConfig.deviceId}/download_items/${downloadItemId}/token",
        HTTPMethod.POST) {
    init {
        // license_id is added only when a licenseId is given; with null the request goes out
        // without it.
        licenseId?.let { addQuery("license_id", licenseId) }
    }

    override fun parse(response: String): GetDownloadTokenResponse {
        val gson = createGson()
        return gson.fromJson(response, GetDownloadTokenResponse::class.java)
    }
}
