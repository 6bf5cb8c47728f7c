/*
 * Builds the pull-to-refresh analytics event for the OTT list, with screen_name and the OTT name
 * in its bundle; log is rebuilt on each read with the same screen name.
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

class PullToRefreshScreen(ottName: String?) : AnalyticsEvent2() {
    override val event: AnalyticsEvent.NamedEvent

    init {
        val bundle = Bundle()
        bundle.apply {
            putString("screen_name", "OTT一覧")
            // A null or empty ottName becomes "notset".
            putString("ott_name", if (ottName.isNullOrEmpty()) "notset" else ottName)
        }
        // Built once here, so event is always the same instance.
        this.event = AnalyticsEvent.NamedEvent("pull_to_refresh", bundle)
    }

    override val log: Logging.Log get() {
        return Logging.Log(
            operationScreenName = "OTT一覧",
            operationName = "pull_to_refresh"
        )
    }
}
