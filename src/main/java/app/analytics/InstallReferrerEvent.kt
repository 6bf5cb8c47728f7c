/*
 * Turns Play install referrer details into an install_referrer analytics event and a matching log
 * record. The inner class reads each referrer field when the event is constructed, converts it to
 * a string and fills one bundle that event keeps. log is rebuilt on every read and carries the
 * full, uncut referrer string.
 */
package app.analytics

import android.os.Bundle
import com.android.installreferrer.api.ReferrerDetails
import com.au.lorsanix.api.model.Logging

class InstallReferrerEvent(val referrerDetails: ReferrerDetails) : AnalyticsEvent2() {
    /**
     * Evaluated once, so later reads of event reuse the same bundle.
     */
    override val event  = InstallReferrer().toBundle().let { AnalyticsEvent.NamedEvent("install_referrer", it) }
    override val log get() = Logging.Log(
        operationScreenName = "スプラッシュ",
        operationName = "install_referrer",
        operationDetail = referrerDetails.installReferrer
    )

    private inner class InstallReferrer {
        val screenName = "スプラッシュ"
        // Analytics parameter values are cut to at most 100 characters
        val installReferrer = referrerDetails.installReferrer?.take(100) ?: "notset"
        // Timestamps are stored as the text of their numbers, so a zero is kept as "0" rather than
        // dropped.
        val referrerClickTimestampSeconds = referrerDetails.referrerClickTimestampSeconds.toString()
        val installBeginTimestampSeconds = referrerDetails.installBeginTimestampSeconds.toString()
        val referrerClickTimestampServerSeconds = referrerDetails.referrerClickTimestampServerSeconds.toString()
        val installBeginTimestampServerSeconds = referrerDetails.installBeginTimestampServerSeconds.toString()
        // A null install version becomes "notset", the same placeholder used for a missing
        // referrer, so every key is always present in the bundle.
        val installVersion = referrerDetails.installVersion ?: "notset"
        // The Boolean flag is stored as "true" or "false".
        val customGooglePlayInstant = referrerDetails.googlePlayInstantParam.toString()

        val bundle = Bundle().apply {
            putString("screen_name", screenName)
            putString("install_referrer", installReferrer)
            putString("referrer_click_timestamp_seconds", referrerClickTimestampSeconds)
            putString("install_begin_timestamp_seconds", installBeginTimestampSeconds)
            putString("referrer_click_timestamp_server_seconds", referrerClickTimestampServerSeconds)
            putString("install_begin_timestamp_server_seconds", installBeginTimestampServerSeconds)
            putString("install_version", installVersion)
            putString("custom_google_play_instant", customGooglePlayInstant)
        }

        fun toBundle() = bundle
    }
}
