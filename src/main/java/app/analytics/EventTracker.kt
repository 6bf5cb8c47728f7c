package app.analytics

/**
 * Receives every event posted through EventBus.
 */
interface EventTracker {
    fun track(event: ScreenEvent)

    fun track(event: AnalyticsEvent2)
}
