/*
 * Pairs an error category with its optional cause.
 */
package com.pritatia.android.ottfs.player.data

import com.google.android.exoplayer2.source.BehindLiveWindowException

data class KKSPlaybackError(
    val type: KKSPlaybackErrorType,
    val cause: Throwable?,
) {
    /**
     * Walks the whole cause chain; true only for MEDIA_SOURCE errors holding a
     * BehindLiveWindowException, and false when cause is null.
     */
    val isBehindLiveWindow: Boolean
        get() = type == KKSPlaybackErrorType.MEDIA_SOURCE
                && generateSequence(cause) { it.cause }
            .any { it is BehindLiveWindowException }

}
