package app.analytics

import android.content.Context

/**
 * Registers the Firebase tracker and the log tracker on EventBus. Lorsanix.onCreate calls it before anything posts, so
 * that every event from the app's start reaches Firebase and the app's log API.
 */
object AnalyticsStart {
    fun start(context: Context) {
        EventBus.getInstance().register(FirebaseEventTracker(context))
        EventBus.getInstance().register(VideoLogTracker)
    }
}
