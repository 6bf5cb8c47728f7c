package com.pritatia.android.paas.internal.common.api.data.converter

import ads.StreamSource
import com.pritatia.android.paas.internal.common.api.data.DRMSystemName
import com.pritatia.android.paas.internal.common.api.data.Drm
import com.pritatia.android.paas.internal.common.api.data.Manifest
import com.pritatia.android.paas.internal.common.api.data.PlaybackToken
import com.pritatia.android.paas.internal.common.api.data.response.ManifestData
import com.pritatia.android.paas.internal.common.api.data.response.StartSessionData

/**
 * Turns the playback API responses into the player's data.
 */
object DataConverter {

    /** The playback token of the session started for the content. */
    fun toPlaybackToken(contentId: String, contentType: String, data: StartSessionData): PlaybackToken =
        PlaybackToken(
            itemId = contentId,
            itemType = contentType,
            licenseId = data.licenseId,
            token = data.sessionToken
        )

    /** The licence server of the session with the DRM system chosen for this device. */
    fun toDrm(data: StartSessionData, drmSystem: DRMSystemName): Drm =
        Drm(url = data.drmPortalUrl.orEmpty(), name = drmSystem.name)

    /**
     * The manifest with its heights; the ad solution is MediaTailor or Google DAI when the
     * manifest carries one, else the plain stream url.
     */
    fun toManifest(data: ManifestData): Manifest {
        val ssai = data.ssai
        val dai = ssai?.googleDai
        val adSolution = when {
            ssai?.mediaTailor != null -> StreamSource.MediaTailorSource(ssai.mediaTailor.clientSideReportingUrl)
            dai?.vod != null -> StreamSource.DaiVodSource(dai.vod.contentSourceId, dai.vod.videoId, dai.vod.apiKey)
            dai?.live != null -> StreamSource.DaiLiveSource(dai.live.assetKey, dai.live.apiKey)
            else -> StreamSource.NoneSource(data.url)
        }
        return Manifest(
            protocol = data.protocol,
            resolutions = data.resolutions.map { it.height },
            url = data.url,
            adSolution = adSolution
        )
    }
}
