package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

final class ListScreenView(listName: String) : ScreenEvent() {

    private val label = listName

    /**
     * Event and log both put 一覧｜ before the list name to form the screen name.
     */
    override fun buildEvent(): AnalyticsEvent {
        val bundle = Bundle()
        bundle.convert("screen_name", "一覧｜$label")
        return AnalyticsEvent.NamedEvent("screen_view_custom", bundle)
    }

    override fun buildLog(): Logging.Log {
        return Logging.Log(event = "screen_view", screenName = "一覧｜$label")
    }
}
