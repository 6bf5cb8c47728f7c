/*
 * Builds DRM license data for a stored download: a download token is fetched for its episode and
 * license, a DRM scheme is chosen for this device, and the DRM data or a DaaS error is returned as
 * a Result.
 */
package app.downloader.usecase

import app.downloader.usecase.DownloadUseCase.Result
import com.pritatia.android.daas.downloader.data.DrmScheme
import com.pritatia.android.daas.downloader.data.error.DaaSErrorEvent
import com.pritatia.android.ottfs.player.data.KKSDrmData
import app.download2.DownloadEntity

suspend fun DownloadUseCase.fetchDrmLicenseData(download: DownloadEntity): Result<KKSDrmData> {
    return try {
        val tokenResponse = fetchDownloadToken(
            episodeId = download.episodeId,
            objectId = download.license.id
        )

        // Devices listed in the token response fall back from Widevine to PlayReady
        val scheme = if (tokenResponse.widevineBlacklist?.contains(label) == true) {
            DrmScheme.PLAYREADY
        } else {
            // A null blacklist, or one without this label, keeps Widevine.
            DrmScheme.WIDEVINE
        }

        // A missing portal URL or token becomes an empty string instead of failing.
        Result.Success(
            DownloadUseCase.buildDrmData(
                drmScheme = scheme,
                licenseServerUrl = tokenResponse.drmPortalUrl.orEmpty(),
                token = tokenResponse.token.orEmpty()
            )
        )
    } catch (e: DaaSErrorEvent) {
        Result.Error(e)
    }
}
