/*
 * Describes a campaign screen view for analytics: a named event whose bundle holds the screen
 * name, plus a matching log entry. Both are built once, when the object is constructed, and every
 * read of event or log returns that same instance.
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging
import java.util.Date
import app.confirmmode.DateFormats

class CampaignScreenView(index: Int?) : ScreenEvent() {
    private val namedEvent: AnalyticsEvent.NamedEvent = run {
        val key = "screen_name"
        // The title is the fixed prefix followed by the index, so index 3 gives the prefix plus
        // "3" and a null index gives the prefix alone.
        val pageTitle = "キャンペーン" + (index?.toString() ?: "")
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

    private val logEntry: Logging.Log =
        Logging.Log(
            operationScreenName = "キャンペーン" + (index?.toString() ?: ""),
            operationName = "screen_view"
        )

    override val log: Logging.Log
        get() = logEntry
}
