package app.analytics

import app.event.AppEventBus
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands each event that a screen posts to every registered tracker; any other event goes on to AppEventBus.
 */
class EventBus {
    private val trackers = CopyOnWriteArrayList<EventTracker>()

    fun register(tracker: EventTracker) {
        trackers.addIfAbsent(tracker)
    }

    fun post(event: Any) {
        when (event) {
            is ScreenEvent -> trackers.forEach { it.track(event) }
            is AnalyticsEvent2 -> trackers.forEach { it.track(event) }
            else -> AppEventBus.Holder.getInstance().post(event)
        }
    }

    // The screens post under these names too; each is post.
    fun postScreen(event: Any) = post(event)
    fun postScreenView(event: Any) = post(event)
    fun postEvent(event: Any) = post(event)
    fun send(event: Any) = post(event)
    fun sendEvent(event: Any) = post(event)
    fun sendScreenView(event: Any) = post(event)
    fun trackEvent(event: Any) = post(event)
    fun trackScreen(event: Any) = post(event)
    fun logEvent(event: Any) = post(event)
    fun addEvent(event: Any) = post(event)
    fun addTapEvent(event: Any) = post(event)
    fun dispatch(event: Any) = post(event)

    companion object {
        private val bus = EventBus()

        @JvmStatic
        fun getInstance(): EventBus = bus

        @JvmStatic
        fun get(): EventBus = bus

        @JvmStatic
        fun instance(): EventBus = bus
    }
}
