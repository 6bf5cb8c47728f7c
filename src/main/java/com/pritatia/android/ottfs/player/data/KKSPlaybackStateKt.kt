@file:JvmName("KKSPlaybackStateKt")
package com.pritatia.android.ottfs.player.data

import com.google.android.exoplayer2.Player.STATE_BUFFERING
import com.google.android.exoplayer2.Player.STATE_ENDED
import com.google.android.exoplayer2.Player.STATE_READY

/**
 * The receiver is an ExoPlayer Player.STATE_* value. STATE_IDLE and unknown codes both give IDLE,
 * so they cannot be told apart.
 */
fun Int.toKKSPlaybackState(): KKSPlaybackState {
    return when (this) {
        STATE_BUFFERING -> KKSPlaybackState.BUFFERING
        STATE_READY -> KKSPlaybackState.READY
        STATE_ENDED -> KKSPlaybackState.ENDED
        else -> KKSPlaybackState.IDLE
    }
}
