/*
 * Holds the settings for one playback session as an immutable data class, with defaults so callers
 * set only the fields they need. The public track selection controller is wrapped once, when the
 * object is built, into the ExoPlayer TrackSelectionController kept for internal use.
 */
package com.pritatia.android.ottfs.player

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.trackselection.TrackSelectionController
import com.pritatia.android.ottfs.player.data.KKSDrmData
import com.pritatia.android.ottfs.player.error.LoadErrorPolicy
import com.pritatia.android.ottfs.player.trackselection.KKSTrackSelectionController
import player.PlaybackAdapter

data class KKSPlayerParameters(
    val videoTitle: String = "",
    val videoUrl: String = "",
    val trackSelectionController: KKSTrackSelectionController? = null,
    val tunnelPlaybackEnabled: Boolean = false,
    val hdrEnabled: Boolean = false,
    val audioFocusEnabled: Boolean = true,
    val preCacheEnable: Boolean = false,
    val preferredTextLanguage: String? = null,
    val drmData: KKSDrmData? = null,
    val loadErrorPolicy: LoadErrorPolicy? = null,
    val maxBufferSize: Int? = null,
    val targetLiveOffset: Long = C.TIME_UNSET,
    val maxLiveOffset: Long = C.TIME_UNSET,
    val minLiveOffset: Long = C.TIME_UNSET,
) {

    /**
     * Null when trackSelectionController is null; as a body property it is left out of equals and
     * hashCode, and copy rebuilds it from the copied controller.
     */
    internal val internalTrackSelectionController: TrackSelectionController? = trackSelectionController?.let {
        PlaybackAdapter(it)
    }

    /**
     * Lists only some fields, leaving out HDR, audio focus, pre-cache, load error policy, buffer
     * size and live offsets.
     */
    override fun toString() = "KKSPlayerParameters " +
            "videoTitle: $videoTitle, " +
            "videoUrl: $videoUrl, " +
            "hasTrackSelectionController: ${trackSelectionController != null}, " +
            "tunnelPlaybackEnabled: $tunnelPlaybackEnabled, " +
            "preferredTextLanguage: $preferredTextLanguage, " +
            "drmData : $drmData"

    companion object {
        const val DEFAULT_LIVE_PRESENTATION_DELAY_MS: Long = 10_000
    }
}
