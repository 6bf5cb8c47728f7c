/*
 * Reports a view of the map screen, both as a Firebase screen_view_custom event carrying the
 * screen name and as a Logging.Log tagged with Firebase's standard screen_view name.
 */
package app.analytics

import android.os.Bundle
import app.analytics.AnalyticsEvent.NamedEvent
import com.au.lorsanix.api.model.Logging
import com.google.firebase.analytics.FirebaseAnalytics

class MapScreenViewEvent : ScreenEvent() {
    override val event: NamedEvent = NamedEvent(
        name = "screen_view_custom",
        bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, "5Gマップ")
        },
    )

    /**
     * Rebuilt on every read, unlike event, which is created once at construction.
     */
    override val log: Logging.Log
        get() = Logging.Log(
            operationName = FirebaseAnalytics.Event.SCREEN_VIEW,
            operationScreenName = "5Gマップ",
        )
}
