/*
 * Builds the OTT-list screen-view event once, at construction, carrying screen_name and the OTT
 * name; log returns a new Logging.Log on each read.
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

class OttListScreen(ottName: String?) : ScreenEvent() {
    override val event: AnalyticsEvent.NamedEvent

    init {
        val bundle = Bundle()
        bundle.apply {
            putString("screen_name", "OTT一覧")
            // A null or empty ottName is sent as "notset", so ott_name is always present.
            putString("ott_name", if (ottName.isNullOrEmpty()) "notset" else ottName)
        }
        // Sent as "screen_view_custom", while the log records "screen_view" and leaves out
        // ott_name.
        this.event = AnalyticsEvent.NamedEvent("screen_view_custom", bundle)
    }

    override val log: Logging.Log get() {
        return Logging.Log(
            operationScreenName = "OTT一覧",
            operationName = "screen_view"
        )
    }
}
