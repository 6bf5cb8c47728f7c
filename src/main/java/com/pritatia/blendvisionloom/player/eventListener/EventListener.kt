/*
 * Callbacks a player host implements to hear about player readiness, playback, errors and video
 * events; only onPlayerReady and onError must be implemented, and the rest default to doing
 * nothing.
 */
package com.pritatia.blendvisionloom.player.eventListener

import com.pritatia.blendvisionloom.player.controller.BlendVisionPlayerController
import com.pritatia.blendvisionloom.player.error.ErrorEvent
import com.pritatia.blendvisionloom.player.log.VideoEvent

interface EventListener {
    /**
     * Call this when player Prepared
     */
    fun onPlayerReady(controller: BlendVisionPlayerController)

    /**
     * The two onPlaybackReady overloads differ only by parameters, so each must be overridden on
     * its own.
     */
    fun onPlaybackReady(width: Int, flag: Boolean) {

    }

    fun onPlaybackReady(bitrate: Int) {

    }

    fun onPlaybackEnd(viewTime: Int) {

    }

    fun onError(errorEvent: ErrorEvent) : Boolean

    /**
     * call this when video event triggered
     */
    fun onVideoEvent(videoEvent: VideoEvent) {

    }
}
