package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

class ScreenViewCustomEvent() : ScreenEvent() {

    override fun buildEvent(): AnalyticsEvent = event
    override fun buildLog(): Logging.Log = Logging.Log(
        screenName = "アンケート",
        eventCode = "screen_view",
    )

    /**
     * Built once per instance. The log uses screen_view, while this event is named
     * screen_view_custom.
     */
    val event = run {
        val bundle = Bundle().apply {
            putParamString("screen_name", "アンケート")
        }

        AnalyticsEvent.NamedEvent(
            name = "screen_view_custom",
            bundle = bundle,
        )
    }
}
