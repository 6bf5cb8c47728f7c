/*
 * Converts ExoPlayer MediaLoadData, using those same placeholders when there is no track format.
 */
@file:JvmName("KKSMediaLoadDataKt")

package com.pritatia.android.ottfs.player.data

import com.google.android.exoplayer2.C.TRACK_TYPE_AUDIO
import com.google.android.exoplayer2.source.MediaLoadData

internal fun MediaLoadData.toKKSMediaLoadData(): KKSMediaLoadData {
    val format = trackFormat

    val codecs = format?.codecs ?: "null"
    val bitrate = format?.bitrate ?: -1
    val height = format?.height ?: -1
    val width = format?.width ?: -1
    // True for audio tracks, or for any format whose sampleRate is 0 or more; Format.NO_VALUE is
    // -1, so it stays false.
    val hasAudio = (this.trackType == TRACK_TYPE_AUDIO)
        .run {
            if (format != null) this || (format.sampleRate >= 0)
            else this
        }

    return KKSMediaLoadData(codecs, bitrate, height, width, hasAudio)
}
