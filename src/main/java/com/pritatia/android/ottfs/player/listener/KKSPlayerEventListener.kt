package com.pritatia.android.ottfs.player.listener

import android.net.Uri
import com.pritatia.android.ottfs.player.data.KKSDiscontinuityReason
import com.pritatia.android.ottfs.player.data.KKSMediaLoadData
import com.pritatia.android.ottfs.player.data.KKSPlaybackError
import com.pritatia.android.ottfs.player.data.KKSPlaybackState

/**
 * Player events in the SDK's own types. Errors, state and video size must be handled; the other
 * events do nothing unless overridden.
 */
interface KKSPlayerEventListener {
    fun onPlayerError(error: KKSPlaybackError)

    fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: KKSPlaybackState)

    fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float)

    fun onPositionDiscontinuity(reason: KKSDiscontinuityReason) {}

    fun onBandwidthEstimate(totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {}

    fun onRenderedFirstFrame() {}

    fun onLoadStarted(uri: Uri) {}

    fun onDownstreamFormatChanged(mediaLoadData: KKSMediaLoadData) {}

    fun onLoadError() {}
}
