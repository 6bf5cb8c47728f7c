/*
 * Builds the mypage-tap event and log from the button name alone.
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

class MypageTapEvent(
    val buttonName: String
) : AnalyticsEvent2() {
    /**
     * Both stay null, so the log detail always reads "notset|<button>|notset".
     */
    val screenName: String? = null
    val frameName: String? = null

    override val event = AnalyticsEvent.NamedEvent(
        "mypage_tap",
        Bundle().apply {
            putString("screen_name", "")
            putString("frame_name", "notset")
            putString("btn_name", buttonName)
            putString("next_content_type", "notset")
        }
    )

    /**
     * The log is rebuilt on each read, while the event is built once at construction.
     */
    override val log: Logging.Log
        get() = Logging.Log(
            operationScreenName = "",
            operationName = "mypage_tap",
            operationDetail = (screenName ?: "notset") + "|" + buttonName + "|" + (frameName ?: "notset")
        )
}
