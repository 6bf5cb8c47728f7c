package app.analytics

import android.os.Bundle

/**
 * What an event hands to the trackers; FirebaseEventTracker.dispatch says what Firebase does with each kind.
 */
sealed class AnalyticsEvent {
    /** An event logged under its name with its parameters. */
    class NamedEvent(val name: String, val bundle: Bundle?) : AnalyticsEvent()

    /** Parameters attached to every later event. */
    class BundleEvent(val bundle: Bundle?) : AnalyticsEvent()

    /** A user property. */
    class StatusEventParam(val name: String, val value: String?) : AnalyticsEvent()

    /** The session timeout in milliseconds. */
    class CountEvent(val value: Long) : AnalyticsEvent()
}
