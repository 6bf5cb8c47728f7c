package com.pritatia.android.paas.internal.common.api.data.response

import com.google.gson.annotations.SerializedName

/**
 * One manifest of a source: its protocol ("dash" or "hls"), url, video heights and, when the
 * stream carries server-side inserted ads, the ad solution serving it.
 */
data class ManifestData(
    val protocol: String = "",
    val url: String = "",
    val resolutions: List<Resolution> = emptyList(),
    val ssai: Ssai? = null
) {
    /** Server-side ad insertion: AWS MediaTailor or Google DAI. */
    data class Ssai(
        @SerializedName("media_tailor")
        val mediaTailor: MediaTailor? = null,
        @SerializedName("google_dai")
        val googleDai: GoogleDai? = null
    )

    data class MediaTailor(
        @SerializedName("client_side_reporting_url")
        val clientSideReportingUrl: String = ""
    )

    data class GoogleDai(
        val vod: DaiVod? = null,
        val live: DaiLive? = null
    )

    data class DaiVod(
        @SerializedName("content_source_id")
        val contentSourceId: String = "",
        @SerializedName("video_id")
        val videoId: String = "",
        @SerializedName("api_key")
        val apiKey: String? = null
    )

    data class DaiLive(
        @SerializedName("asset_key")
        val assetKey: String = "",
        @SerializedName("api_key")
        val apiKey: String? = null
    )
}
