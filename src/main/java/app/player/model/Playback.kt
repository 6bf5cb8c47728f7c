package app.player.model

import ads.StreamSource
import com.google.android.exoplayer2.C
import com.pritatia.android.paas.player.common.data.mode.DefaultDrmLicenseMode
import com.pritatia.android.paas.player.common.data.mode.DrmLicenseStrategy

/**
 * Playback 播放內容資料。
 * @param contentId content id
 * @param title video title
 * @param titleSub video sub title
 * @param url playback url
 * @param token playback token
 * @param lastPlayedTime last played time
 * @param useCustomTrackSelectionController use a custom track selection controller
 * @param tunnelPlaybackEnabled enable tunnel playback
 * @param preferredTextLanguage preset text language
 * @param drmScheme DRM scheme
 * @param drmLicenseUrl DRM license url
 * @param drmLicenseStrategy DRM license Server Strategy
 */
data class Playback(
    // Content
    val contentId: String = "",
    val title: String = "",
    val url: String = "",
    var token: String = "",
    var lastPlayedTime: Long? = null,
    val titleSub: String? = null,

    // ExoPlayer
    val useCustomTrackSelectionController: Boolean = true,
    val tunnelPlaybackEnabled: Boolean = false,
    val preferredTextLanguage: String = "",
    val hdrEnabled: Boolean = false,
    var audioFocusEnabled: Boolean = true,

    // DRM
    val drmScheme: String = "",
    val drmLicenseUrl: String = "",
    var drmLicenseStrategy: DrmLicenseStrategy = DefaultDrmLicenseMode(),
    val drmCustomHeaders: HashMap<String, String> = HashMap(),
    val drmCustomData: HashMap<String, String> = HashMap(),

    // Advertisement
    val adSolution: StreamSource = StreamSource.NoneSource(url),

    // Cache
    var preCacheEnable: Boolean = false,
    var maxBufferSize: Int? = null,

    // Live offset
    var targetLiveOffset: Long = C.TIME_UNSET,
    var maxLiveOffset: Long = C.TIME_UNSET,
    var minLiveOffset: Long = C.TIME_UNSET
)
