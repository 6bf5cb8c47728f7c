package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging
import label.DefaultLabel

class ScreenViewEvent2 : ScreenEvent() {

    override fun buildEvent(): AnalyticsEvent = event
    override fun getTarget(): ContentItem = targetItem
    /**
     * The log keeps eventCode screen_view although the analytics event is named
     * screen_view_custom.
     */
    override fun buildLog(): Logging.Log = Logging.Log(
        screenName = "AIドリル",
        eventCode = "screen_view",
    )

    val event = run {
        val bundle = Bundle().apply {
            putParamString("screen_name", "AIドリル")
        }

        AnalyticsEvent.NamedEvent(
            name = "screen_view_custom", // ★FIREBASE_ACTION_SCREEN_VIEW ではない
            bundle = bundle,
        )
    }

    /**
     * Returned by getTarget and created once per instance.
     */
    val targetItem = ContentItem.EventItemData(
        id = "ドリル",
        name = DefaultLabel,
    )
}
