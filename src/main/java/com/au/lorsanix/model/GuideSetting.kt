package com.au.lorsanix.model

/**
 * Which guides have been shown, stored as JSON under KEY_GUIDE. A flag that was never set is null.
 */
data class GuideSetting(
    var first: Boolean? = null,
    var channel: Boolean? = null,
    var map: Boolean? = null,
    var home: Boolean? = null,
    var detail: Boolean? = null,
    var drill: Boolean? = null,
    var myPage: Boolean? = null
) {
    enum class Type { First, Channel, Map, Home, Detail, Drill, MyPage }
}
