/*
 * Builds an outside-button tap event and log for a campaign page, both fixed at construction.
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

class OutsideButtonTapEvent(
    postPageId: Int?,
    postPageTitle: String?,
    url: String?
) : AnalyticsEvent2() {
    private val outsideEvent = AnalyticsEvent.NamedEvent("outside_btn_tap", Bundle().apply {
        // Id 7 and title "Spring" give the prefix plus "7Spring", with no separator; nulls add
        // nothing.
        putString("screen_name", "キャンペーン" + (postPageId?.toString() ?: "") + (postPageTitle ?: ""))
        putString("btn_name", "動画を視聴する".takeIf { it.isNotEmpty() } ?: "notset")
        // The URL is cut to its first 100 characters, and null becomes "notset".
        putString("url", url?.take(100) ?: "notset")
    })

    private val outsideLog = Logging.Log(
        operationScreenName = "キャンペーン" + (postPageId?.toString() ?: "") + (postPageTitle ?: ""),
        operationName = "outside_btn_tap"
    )

    override val event: AnalyticsEvent
        get() = outsideEvent

    override val log: Logging.Log
        get() = outsideLog
}
