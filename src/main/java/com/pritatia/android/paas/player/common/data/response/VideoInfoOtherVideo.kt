/*
 * Holds the id, title and optional image of a video that VideoInfoData links to.
 */
package com.pritatia.android.paas.player.common.data.response

data class VideoInfoOtherVideo(
    val id: String,
    val image_url: String?,
    val title: String
)
