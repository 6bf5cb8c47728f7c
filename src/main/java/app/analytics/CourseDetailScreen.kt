/*
 * Builds the course-detail screen-view analytics event once, at construction, with a bundle that
 * holds only screen_name.
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

class CourseDetailScreen : ScreenEvent() {
    override val event: AnalyticsEvent.NamedEvent

    init {
        val bundle = Bundle()
        bundle.apply {
            putString("screen_name", "コース詳細")
        }
        // The event is named "screen_view_custom", but the log records "screen_view".
        this.event = AnalyticsEvent.NamedEvent("screen_view_custom", bundle)
    }

    /**
     * This is a getter, so each read returns a new Logging.Log with the same two fields.
     */
    override val log: Logging.Log get() {
        return Logging.Log(
            operationScreenName = "コース詳細",
            operationName = "screen_view"
        )
    }
}
