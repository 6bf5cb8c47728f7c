/*
 * Holds two optional positions, each null unless the caller supplies it.
 */
package com.pritatia.android.paas.player.common.data.response

data class VideoInfoTime(
    val end_start_position: Int? = null,
    val last_position: Int? = null
)
