package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

class OttListScreen(ottName: String?) : ScreenEvent() {
    @JvmField
    val event: AnalyticsEvent.NamedEvent

    init {
        val bundle = Bundle()
        bundle.apply {
            putString("screen_name", "OTT一覧")
            // Null and empty names are both reported as "notset".
            putString("ott_name", if (ottName.isNullOrEmpty()) "notset" else ottName)
        }
        // Sent as "screen_view_custom", while createLog records "screen_view" and leaves out
        // ott_name.
        this.event = AnalyticsEvent.NamedEvent("screen_view_custom", bundle)
    }

    override fun getEvent(): AnalyticsEvent {
        return event
    }

    override fun createLog(): Logging.Log {
        return Logging.Log(
            screen_name = "OTT一覧",
            event_type = "screen_view"
        )
    }
}
