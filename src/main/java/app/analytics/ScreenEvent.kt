package app.analytics

import com.au.lorsanix.api.model.Logging

/**
 * A screen view that a screen posts through EventBus; the trackers send its event.
 */
abstract class ScreenEvent {
    abstract val event: AnalyticsEvent?

    /** The log of this screen view that VideoLogTracker posts to the app's log API; none by default. */
    open val log: Logging.Log? get() = null
}
