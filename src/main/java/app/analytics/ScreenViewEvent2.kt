package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

class ScreenViewEvent2 : ScreenEvent() {

    /**
     * The log keeps operationName screen_view although the analytics event is named
     * screen_view_custom.
     */
    override val log: Logging.Log get() = Logging.Log(
        operationScreenName = "AIドリル",
        operationName = "screen_view",
    )

    override val event = run {
        val bundle = Bundle().apply {
            putParamString("screen_name", "AIドリル")
        }

        AnalyticsEvent.NamedEvent(
            name = "screen_view_custom", // ★FIREBASE_ACTION_SCREEN_VIEW ではない
            bundle = bundle,
        )
    }

    /**
     * Created once per instance.
     */
    val item = ContentItem.EventItemData(
        id = "ドリル",
        name = emptyMap(),
    )
}
