package app.analytics

import com.au.lorsanix.api.model.Logging

/**
 * A tap, search, playback or status event that a screen posts through EventBus; the trackers send its event.
 */
abstract class AnalyticsEvent2 {
    abstract val event: AnalyticsEvent?

    /** The log of this event that VideoLogTracker posts to the app's log API; none by default. */
    open val log: Logging.Log? get() = null
}
