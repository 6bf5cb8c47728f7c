package app.analytics

import android.content.Context

/**
 * Registers the Firebase tracker on EventBus. Lorsanix.onCreate calls it before anything posts, so that every event
 * from the app's start reaches Firebase.
 */
object AnalyticsStart {
    fun start(context: Context) {
        EventBus.getInstance().register(FirebaseEventTracker(context))
    }
}
