/*
 * Six flags, one per setting option; all default to false, so a default instance force-hides none.
 */
package com.pritatia.android.paas.player.common.data

data class SettingOptionConfig(
    val forceHideAutoPlay: Boolean = false,
    val forceHideMediaSource: Boolean = false,
    val forceHideResolution: Boolean = false,
    val forceHideSpeed: Boolean = false,
    val forceHideSubtitle: Boolean = false,
    val forceHideAudioTrack: Boolean = false,
)
