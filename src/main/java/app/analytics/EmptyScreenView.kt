/*
 * Describes a screen view with an empty screen name. The event is built once at construction and
 * returned on every read, while the log getter creates a new entry each time it is read; both
 * carry an empty screen name.
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging
import java.util.Date
import app.confirmmode.DateFormats

class EmptyScreenView : ScreenEvent() {
    private val namedEvent: AnalyticsEvent.NamedEvent = run {
        val key = "screen_name"
        val value = ""
        val b = Bundle()
        // Stores the value according to its declared type
        when (String::class) {
            String::class -> b.putString(key, value)
            Int::class -> b.putInt(key, value as Int)
            Date::class -> b.putString(
                key,
                DateFormats.dateTimeFormat.format(value as Date)
            )
        }
        AnalyticsEvent.NamedEvent("screen_view_custom", b)
    }

    override val event: AnalyticsEvent
        get() = namedEvent

    override val log: Logging.Log
        get() = Logging.Log(
            operationScreenName = "",
            operationName = "screen_view"
        )
}
