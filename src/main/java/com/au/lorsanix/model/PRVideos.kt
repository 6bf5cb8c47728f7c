/*
 * Nests channel entries that each hold a content list; every property is nullable and defaults to
 * null, so absent values stay null.
 */
package com.au.lorsanix.model

data class PRVideos(
  val pr_videos: List<PrVideo>? = null
) {
  data class PrVideo(
    val channel_name: String? = null,
    val icon: String? = null,
    val copy_right: String? = null,
    val contents: List<Content>? = null,
  )

  data class Content(
    val content_id: Int? = null,
    val transition_content_id: Int? = null
  )
}
