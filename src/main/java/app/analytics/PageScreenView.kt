/*
 * Describes a view of the page identified by pageId, where the event's and the log's screen names
 * are both the fixed prefix joined to pageId by a separator. The event is built once at
 * construction, and the log entry is rebuilt on each read.
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging
import java.util.Date
import app.confirmmode.DateFormats

class PageScreenView(private val pageId: String) : ScreenEvent() {
    private val namedEvent: AnalyticsEvent.NamedEvent = run {
        val key = "screen_name"
        // For pageId "abc" the screen name is the prefix, then the separator, then "abc".
        val pageTitle = "マイページ｜${pageId}"
        val b = Bundle()
        // Stores the value according to its declared type
        when (String::class) {
            String::class -> b.putString(key, pageTitle)
            Int::class -> b.putInt(key, pageTitle as Int)
            Date::class -> b.putString(
                key,
                DateFormats.dateTimeFormat.format(pageTitle as Date)
            )
        }
        AnalyticsEvent.NamedEvent("screen_view_custom", b)
    }

    override val event: AnalyticsEvent
        get() = namedEvent

    override val log: Logging.Log
        get() = Logging.Log(
            operationScreenName = "マイページ｜${pageId}",
            operationName = "screen_view"
        )
}
