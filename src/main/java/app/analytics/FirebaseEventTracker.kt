/*
 * Sends analytics events to Firebase Analytics. Both track overloads read the event's event
 * property once and pass any non-null result to dispatch. dispatch picks a Firebase call by
 * AnalyticsEvent subtype: named events are logged, and the other three set a user property,
 * default event parameters or the session timeout.
 */
package app.analytics

import android.content.Context
import app.confirmmode.DateTimeUtils
import com.google.firebase.analytics.FirebaseAnalytics
import java.time.LocalDateTime

class FirebaseEventTracker(
    context: Context
) : EventTracker
{
    val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    override fun track(event: ScreenEvent) {
        val analyticsEvent = event.event
        // Read once into a local, since getters such as ScreenViewBadge.event build a new event on
        // each access.
        if (analyticsEvent!=null) {
            dispatch(analyticsEvent)
        }
    }

    override fun track(event: AnalyticsEvent2) {
        val analyticsEvent = event.event
        if (analyticsEvent!=null) {
            dispatch(analyticsEvent)
        }
    }

    fun dispatch(event: AnalyticsEvent) {
        when (event) {
            is AnalyticsEvent.NamedEvent -> {
                val name = event.name
                // stamp the parameters with the send time
                val bundle = event.bundle?.also { params ->
                    val now = DateTimeUtils.DATE_TIME_MILLIS_FORMATTER.let {
                        val time = LocalDateTime.now()
                        time.format(it)
                    }
                    params.putString("ontime", now)
                }
                firebaseAnalytics.logEvent(name, bundle)
            }

            is AnalyticsEvent.StatusEventParam -> {
                firebaseAnalytics.setUserProperty(event.name, event.value)
            }

            is AnalyticsEvent.BundleEvent -> {
                firebaseAnalytics.setDefaultEventParameters(event.bundle)
            }

            is AnalyticsEvent.CountEvent -> {
                // Firebase reads this value as milliseconds.
                firebaseAnalytics.setSessionTimeoutDuration(event.value)
            }
        }
    }
}
