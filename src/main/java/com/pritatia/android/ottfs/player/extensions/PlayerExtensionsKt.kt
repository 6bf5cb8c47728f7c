/*
 * Gives the player audio attributes for media usage and movie content, and lets it handle audio
 * focus itself.
 */
package com.pritatia.android.ottfs.player.extensions

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes

fun SimpleExoPlayer.setAudioAttributes() {
    setAudioAttributes(
        AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.CONTENT_TYPE_MOVIE)
            .build(),
        true
    )
}
