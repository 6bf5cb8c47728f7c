/*
 * Reports a view of any screen by turning an integer page type into a screen name with
 * LogUploadHelper.getPageTypeString. That name goes into both the Firebase bundle and the log
 * entry.
 */
package app.analytics

import android.os.Bundle
import app.analytics.AnalyticsEvent.NamedEvent
import com.au.lorsanix.api.model.Logging
import com.google.firebase.analytics.FirebaseAnalytics

class ScreenViewEvent(type: Int) : ScreenEvent() {
    override val event: NamedEvent = NamedEvent(
        name = "screen_view_custom",
        bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, LogUploadHelper.getPageTypeString(type))
        },
    )

    /**
     * Stored once at construction, so getPageTypeString runs twice per instance, once here and
     * once for the bundle.
     */
    override val log: Logging.Log = Logging.Log(
        operationName = FirebaseAnalytics.Event.SCREEN_VIEW,
        operationScreenName = LogUploadHelper.getPageTypeString(type),
    )
}
