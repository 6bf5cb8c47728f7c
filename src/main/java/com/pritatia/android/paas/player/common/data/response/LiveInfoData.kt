/*
 * Carries one live item's details: its id and title, whether it has ended, optional start and end
 * times, and whether it is seekable.
 */
package com.pritatia.android.paas.player.common.data.response

data class LiveInfoData(
    val end: Boolean,
    val end_time: Int?,
    val id: String,
    val image_url: String?,
    val start_time: Int?,
    val title: String,
    val subtitle: String?,
    val seekable: Boolean,
    val section_id: String?
)
