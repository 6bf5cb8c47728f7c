/*
 * Keeps a mutable list of entries with play times, durations, a viewing count and a favorite flag
 * for each content.
 */
package com.au.lorsanix.model

class RecommendContents(
  var recommend: MutableList<Content>
) {
  data class Content(
    val contentsId: Int,
    var playStartTime: Long,
    var playEndTime: Long,
    var playDuration: Long,
    var viewingCount: Int,
    var favorite: Boolean,
  )
}
