/*
 * Describes a loaded track; -1 and "null" mark unknown values.
 */
package com.pritatia.android.ottfs.player.data

data class KKSMediaLoadData(
    val codecs: String = "null",
    val bitrate: Int = -1,
    val height: Int = -1,
    val width: Int = -1,
    val hasAudio: Boolean = false,
)
