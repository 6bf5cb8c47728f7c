/*
 * Mutable holder for video size caps and audio and subtitle choices; sizes default to
 * Int.MAX_VALUE.
 */
package com.pritatia.android.ottfs.player.trackselection

data class KKSTrackSelectorParameters(
    var maxVideoWidth: Int = Int.MAX_VALUE,
    var maxVideoHeight: Int = Int.MAX_VALUE,
    var audioTrack: String? = null,
    var subtitle: String? = null
)
