/*
 * Lists viewing entries, each a content id with a mutable timestamp.
 */
package com.au.lorsanix.model

class ViewingHistoryOld(
  var history: List<Viewing>
) {
  data class Viewing(
    val contentsId: Int,
    var dateTime: Long
  )
}
