package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

class PullToRefreshScreen(ottName: String?) : AnalyticsEvent2() {
    @JvmField
    val event: AnalyticsEvent.NamedEvent

    init {
        val bundle = Bundle()
        bundle.apply {
            putString("screen_name", "OTT一覧")
            // Null and empty names are both reported as "notset".
            putString("ott_name", if (ottName.isNullOrEmpty()) "notset" else ottName)
        }
        // Built once here, so createEvent always returns the same instance.
        this.event = AnalyticsEvent.NamedEvent("pull_to_refresh", bundle)
    }

    override fun createEvent(): AnalyticsEvent {
        return event
    }
    override fun createLog(): Logging.Log {
        return Logging.Log(
            screen_name = "OTT一覧",
            event_type = "pull_to_refresh"
        )
    }
}
