/*
 * Player callbacks for video size and playback state changes, each with a default that only logs.
 */
package com.pritatia.android.paas.player.common.callback

import com.pritatia.android.paas.player.common.PaaSProvider

interface PlayerEventListener {

    fun onVideoSizeChanged(
        width: Int,
        height: Int,
        rotation: Int,
        pixelWidthHeightRatio: Float
    ) {
        // Only width and height are logged; rotation and pixelWidthHeightRatio are ignored here.
        logi(TAG, "onVideoSizeChanged: width: $width, height: $height")
    }

    fun onPlayerStateChanged(
        playing: Boolean,
        playbackState: PaaSProvider.PlaybackState
    ) {
        // The playing flag is not part of the log line.
        logi(TAG, "onPlayerStateChanged: $playbackState")
    }

}
