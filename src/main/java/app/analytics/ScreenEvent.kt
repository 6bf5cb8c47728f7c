package app.analytics

/**
 * A screen view that a screen posts through EventBus; the trackers send its event.
 */
abstract class ScreenEvent {
    abstract val event: AnalyticsEvent?
}
