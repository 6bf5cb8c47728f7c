/*
 * Reports a tap on a my-page screen through a Firebase mypage_tap bundle and a matching log entry.
 * Both name the screen as the my-page prefix joined to pageName by a full-width bar.
 */
package app.analytics

import android.os.Bundle
import app.analytics.AnalyticsEvent.NamedEvent
import com.au.lorsanix.api.model.Logging

class MyPageTapEvent(
    private val pageName: String,
    private val buttonName: String,
) : AnalyticsEvent2() {
    private val category: String? = null
    private val detail: String? = null

    override val event: NamedEvent = NamedEvent(
        name = "mypage_tap",
        bundle = Bundle().apply {
            putString("screen_name", "マイページ｜$pageName")
            // frame_name and next_content_type are fixed to the notset placeholder, so every
            // instance sends the same values for them.
            putString("frame_name", "notset")
            putString("btn_name", buttonName)
            putString("next_content_type", "notset")
        },
    )

    /**
     * category and detail are always null, so operationDetail comes out as "notset|edit|notset" for
     * buttonName "edit".
     */
    override val log: Logging.Log
        get() = Logging.Log(
            operationName = "mypage_tap",
            operationScreenName = "マイページ｜$pageName",
            operationDetail = "${category ?: "notset"}|$buttonName|${detail ?: "notset"}",
        )
}
