/*
 * Maps an Int key to viewing timestamps, a version and an optional lesson status.
 */
package com.au.lorsanix.model

class ViewingHistory(
  var history: MutableMap<Int, Viewing>
) {
  data class Viewing(
    var dateTime: Long,
    var channelDateTime: Long?,
    var detailDateTime: Long?,
    var version: Int,
    var lessonStatus: Int? = null
  )
}
