/*
 * Holds a place record whose fields may all be null, plus constant type strings and codes for an
 * event touch, a marker touch and a long press.
 */
package com.au.lorsanix.ui.map

data class MapJsJson(
    val address: String?,
    val area: String?,
    val code: Int?,
    val contents: String?,
    val lat: Double?,
    val lng: Double?,
    val placename: String?,
    val pref: String?,
    val type: String?,
    val category: String?
) {
    public companion object {
        const val TYPE_EVENT_TOUCH = "event"
        const val TYPE_MARKER_TOUCH = "appmarker"
        const val TYPE_LONG_PRESS = "useraction"
        const val CODE_MARKER_TOUCH = 1
        const val CODE_LONG_PRESS = -1
    }
}
