/*
 * Describes one video with its time data and optional links to a previous and a next video, each
 * possibly null.
 */
package com.pritatia.android.paas.player.common.data.response

data class VideoInfoData(
    val id: String,
    val image_url: String?,
    val next_video: VideoInfoOtherVideo?,
    val prev_video: VideoInfoOtherVideo?,
    val time: VideoInfoTime,
    val title: String
)
