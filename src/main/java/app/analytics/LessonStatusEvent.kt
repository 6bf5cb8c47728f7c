package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

/**
 * Posted when a lesson reaches a higher status (1 started, 2 watched to 90 %) than the one stored.
 */
class LessonStatusEvent(
    val channelId: String,
    val level: Int,
) : AnalyticsEvent2() {
    override val event = AnalyticsEvent.NamedEvent("lesson_status", Bundle().apply {
        putParamString("channel_id", channelId)
        putParamString("level", level.toString())
    })

    override val log: Logging.Log
        get() = Logging.Log(operationName = "lesson_status", playChannelId = channelId)
}
