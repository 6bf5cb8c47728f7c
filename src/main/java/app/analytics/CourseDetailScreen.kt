package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

class CourseDetailScreen : ScreenEvent() {
    @JvmField
    val event: AnalyticsEvent.NamedEvent

    init {
        val bundle = Bundle()
        bundle.apply {
            putString("screen_name", "コース詳細")
        }
        // The event is named "screen_view_custom", but createLog records "screen_view".
        this.event = AnalyticsEvent.NamedEvent("screen_view_custom", bundle)
    }

    /**
     * Returns the single event built in init.
     */
    override fun getEvent(): AnalyticsEvent {
        return event
    }

    override fun createLog(): Logging.Log {
        return Logging.Log(
            screen_name = "コース詳細",
            event_type = "screen_view"
        )
    }
}
