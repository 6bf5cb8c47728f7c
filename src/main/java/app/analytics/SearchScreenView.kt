package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

final class SearchScreenView : ScreenEvent() {

    private val event: AnalyticsEvent.NamedEvent
    private val log: Logging.Log

    /**
     * Built once at construction, so buildEvent and buildLog always hand back the same two
     * instances.
     */
    init {
        var tmp = "検索"

        val bundle = Bundle()
        bundle.convert("screen_name", tmp)
        event = AnalyticsEvent.NamedEvent("screen_view_custom", bundle)

        log = Logging.Log(screenName = "検索", event = "screen_view")
    }

    override fun buildEvent(): AnalyticsEvent {
        return event
    }

    override fun buildLog(): Logging.Log {
        return log
    }
}
