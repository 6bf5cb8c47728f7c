/*
 * Describes a tap on a course button: an event carrying an empty screen name and the given button
 * name, and a log entry with an empty screen name. Both getters build new objects on each read, so
 * nothing is kept between reads.
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging
import java.util.Date
import app.confirmmode.DateFormats

class CourseButtonTap(private val btnName: String) : AnalyticsEvent2() {
    override val event: AnalyticsEvent
        get() {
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
            // The button name given to the constructor is stored under its own key next to the
            // screen name.
            b.putString("btn_name", btnName)
            return AnalyticsEvent.NamedEvent("course_btn_tap", b)
        }

    override val log: Logging.Log
        get() = Logging.Log(
            operationScreenName = "",
            operationName = "course_btn_tap"
        )
}
