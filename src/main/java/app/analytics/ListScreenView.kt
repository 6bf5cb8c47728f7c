/*
 * Reports a view of a named list screen: the event is named screen_view_custom, the log
 * screen_view, and both carry the same prefixed screen name.
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

final class ListScreenView(listName: String) : ScreenEvent() {

    private val label = listName

    override val event: AnalyticsEvent get() {
        val bundle = Bundle()
        bundle.putParamString("screen_name", "一覧｜$label")
        return AnalyticsEvent.NamedEvent("screen_view_custom", bundle)
    }

    override val log: Logging.Log get() {
        return Logging.Log(operationName = "screen_view", operationScreenName = "一覧｜$label")
    }
}
