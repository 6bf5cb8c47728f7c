package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

final class TermsScreenView : ScreenEvent() {

    private val event: AnalyticsEvent.NamedEvent
    private val log: Logging.Log

    /**
     * Both are built once here, so every buildEvent and buildLog call returns these same
     * instances.
     */
    init {
        var tmp = "利用規約"

        val bundle = Bundle()
        bundle.convert("screen_name", tmp)
        event = AnalyticsEvent.NamedEvent("screen_view_custom", bundle)

        log = Logging.Log(screenName = "利用規約", event = "screen_view")
    }

    override fun buildEvent(): AnalyticsEvent {
        return event
    }

    override fun buildLog(): Logging.Log {
        return log
    }
}
