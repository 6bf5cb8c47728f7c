package app.event

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's own events (settings changed, first open, refresh of recommendations), handed to each listener.
 */
class AppEventBus {
    val listeners = CopyOnWriteArrayList<(Any) -> Unit>()

    fun post(event: Any) {
        listeners.forEach { it(event) }
    }

    object Holder {
        private val bus = AppEventBus()

        @JvmStatic
        fun getInstance(): AppEventBus = bus
    }
}
