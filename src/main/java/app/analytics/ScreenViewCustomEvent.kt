/*
 * Describes the survey screen view once per instance: the analytics event is named
 * screen_view_custom, while the log records operationName screen_view.
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

class ScreenViewCustomEvent() : ScreenEvent() {

    override val log: Logging.Log get() = Logging.Log(
        operationScreenName = "アンケート",
        operationName = "screen_view",
    )

    override val event = run {
        val bundle = Bundle().apply {
            putParamString("screen_name", "アンケート")
        }

        AnalyticsEvent.NamedEvent(
            name = "screen_view_custom",
            bundle = bundle,
        )
    }
}
