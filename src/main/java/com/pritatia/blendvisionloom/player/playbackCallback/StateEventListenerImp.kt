package com.pritatia.blendvisionloom.player.playbackCallback

import com.pritatia.android.paas.player.common.PaaSProvider
import com.pritatia.android.paas.player.common.callback.StateEventListener
import com.pritatia.blendvisionloom.player.data.model.LinkedVideoCaseModel
import com.pritatia.blendvisionloom.player.eventListener.EventListener

/**
 * Follows the player's state for one Loom playlist; reaching the end of playback runs
 * playbackReachedEndCallback. Nothing is reported after release.
 */
internal class StateEventListenerImp(
    private var eventListener: EventListener?,
    private val linkedVideoCaseModel: LinkedVideoCaseModel,
    private val playbackReachedEndCallback: () -> Unit = {},
    private val notUsePremiumExtraDataLoadFail: () -> Unit = {}
) : StateEventListener {

    override fun onPlayerStateChanged(playing: Boolean, playbackState: PaaSProvider.PlaybackState) {
        super.onPlayerStateChanged(playing, playbackState)
        if (eventListener != null && playbackState == PaaSProvider.PlaybackState.ENDED) {
            playbackReachedEndCallback()
        }
    }

    fun release() {
        eventListener = null
    }
}
