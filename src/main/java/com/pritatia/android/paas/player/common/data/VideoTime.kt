/*
 * Playback timing values; lastPlayed and endStartTime may be null, while duration defaults to
 * zero.
 */
package com.pritatia.android.paas.player.common.data

data class VideoTime(
    val lastPlayed: Int? = null,
    val duration: Int = 0,
    val endStartTime: Int? = null
)
