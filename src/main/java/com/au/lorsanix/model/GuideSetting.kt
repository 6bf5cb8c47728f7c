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
         * pictures (one thumbnail page each). No guide pictures ship with this tree, so both are
         * empty and the first tap on the next button goes straight to the login.
         */
        val list: List<String> get() = emptyList()
        val listImage: List<String> get() = emptyList()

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
