package app.analytics

import androidx.core.os.bundleOf
import com.au.lorsanix.api.model.Logging

/**
 * The bundle is built once per instance, so each dispatch of getEvent reuses it and overwrites its
 * "ontime".
 */
class ScreenViewCustom : ScreenEvent() {
    val screenViewEvent = AnalyticsEvent.NamedEvent(
        name = "screen_view_custom",
        bundle = bundleOf(
            "screen_name" to "あとでみる"
        )
    )

    val itemEvent = ContentItem.EventItemData("あとでみる", emptyList())

    override fun getEvent(): AnalyticsEvent = screenViewEvent
    override fun getItem(): ContentItem = itemEvent

    override fun toLog(): Logging.Log =
        Logging.Log(
            screenName = "あとでみる",
            movieType = "screen_view",
        )
}
