package com.pritatia.blendvisionloom.player.playbackCallback

import com.pritatia.android.paas.player.common.PaaSProvider
import com.pritatia.android.paas.player.common.callback.StateEventListener
import com.pritatia.blendvisionloom.player.data.model.LinkedVideoCaseModel
import com.pritatia.blendvisionloom.player.eventListener.EventListener

/**
 * Follows the player's state for one Loom playlist: READY and ENDED reach the event listener with
 * the playlist index, and reaching the end of playback also runs playbackReachedEndCallback.
 * Nothing is reported after release.
 */
internal class StateEventListenerImp(
    private var eventListener: EventListener?,
    private val linkedVideoCaseModel: LinkedVideoCaseModel,
    private val playbackReachedEndCallback: () -> Unit = {},
    private val notUsePremiumExtraDataLoadFail: () -> Unit = {}
) : StateEventListener {

    override fun onPlayerStateChanged(playing: Boolean, playbackState: PaaSProvider.PlaybackState) {
        super.onPlayerStateChanged(playing, playbackState)
        val listener = eventListener ?: return
        when (playbackState) {
            PaaSProvider.PlaybackState.READY -> listener.onPlaybackReady(linkedVideoCaseModel.getVideoPlaylistIndex(), playing)
            PaaSProvider.PlaybackState.ENDED -> {
                playbackReachedEndCallback()
                listener.onPlaybackEnd(linkedVideoCaseModel.getVideoPlaylistIndex())
            }
            else -> {}
        }
    }

    fun release() {
        eventListener = null
    }
}
