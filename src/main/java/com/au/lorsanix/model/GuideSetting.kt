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
    enum class Type {
        First, Channel, Map, Home, Detail, Drill, MyPage;

        /**
         * The guide's pages (TutorialActivity's next button completes on the last one) and their
         * pictures (one thumbnail page each), shipped in the app's assets under guide/.
         */
        val list: List<String>
            get() = when (this) {
                First -> listOf("first_channel", "first_course", "first_map")
                Channel -> listOf("channel_swipe", "channel_course")
                Map -> listOf("map_area", "map_notify")
                Home -> listOf("home_course", "home_progress")
                Detail -> listOf("detail_lesson")
                Drill -> listOf("drill_question", "drill_result")
                MyPage -> listOf("mypage_login")
            }
        val listImage: List<String> get() = list.map { "file:///android_asset/guide/$it.png" }

        /**
         * Text of the skip link. Empty (no link) for the paid screens, whose guide is left only
         * through login or purchase, since skipping would land on the same paywall again.
         */
        val endButton: String
            get() = when (this) {
                Channel, Home, Drill -> ""
                First, Map, Detail, MyPage -> "スキップ"
            }
    }
}
