package app.analytics

import androidx.core.os.bundleOf
import com.au.lorsanix.api.model.Logging

/**
 * The bundle is built once per instance, so each dispatch of event reuses it and overwrites its
 * "ontime".
 */
class ScreenViewCustom : ScreenEvent() {
    override val event = AnalyticsEvent.NamedEvent(
        name = "screen_view_custom",
        bundle = bundleOf(
            "screen_name" to "あとでみる"
        )
    )

    val item = ContentItem.EventItemData("あとでみる", emptyList())

    override val log: Logging.Log get() =
        Logging.Log(
            operationScreenName = "あとでみる",
            operationName = "screen_view",
        )
}
