package app.analytics

/**
 * A tap, search, playback or status event that a screen posts through EventBus; the trackers send its event.
 */
abstract class AnalyticsEvent2 {
    abstract val event: AnalyticsEvent?
}
