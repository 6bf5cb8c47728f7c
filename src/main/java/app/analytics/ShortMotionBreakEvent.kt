/*
 * Reports a break in short-motion playback. The Firebase bundle carries the screen, horizontal and
 * vertical order, duration and lesson status, and is then passed through the movie metadata's
 * toBundle. The log entry instead reads channel and content fields from a separate metadata bundle
 * and adds formatted start and end times.
 */
package app.analytics

import android.os.Bundle
import app.analytics.AnalyticsEvent.NamedEvent
import com.au.lorsanix.api.model.Logging
import com.au.lorsanix.model.MovieMetaInfo
import java.util.Date

class ShortMotionBreakEvent(
    private val screenName: String,
    private val yokoOrder: Int?,
    private val tateOrder: Int,
    // not used by this event
    date: Date?,
    private val startDate: Date?,
    private val endDate: Date?,
    private val duration: Int?,
    private val lessonStatus: Int?,
    private val metaInfo: MovieMetaInfo?,
) : AnalyticsEvent2() {
    /**
     * This is a getter, so each read builds a new Bundle and calls toBundle again.
     */
    override val event: NamedEvent
        get() = NamedEvent(
            name = "shortmotion_break",
            bundle = Bundle().apply {
                putString("screen_name", screenName)
                // A null yokoOrder becomes notset, for example null gives notset and 3 gives the
                // text 3.
                putString("yoko_order", yokoOrder?.toString() ?: "notset")
                putString("tate_order", tateOrder.toString())
                // duration and lessonStatus are nullable Ints, and Kotlin's toString on null gives
                // the text null rather than notset.
                putString("duration", duration.toString())
                putString("lesson_status", lessonStatus.toString())
            }.let { bundle ->
                metaInfo?.toBundle(bundle) ?: bundle
            }
        )

    override val log: Logging.Log
        get() {
            // When metaInfo is null, all four play fields below are null; a missing start or end
            // date becomes an empty string.
            val metadataBundle = metaInfo?.toBundle(null)
            val contentId = metadataBundle?.getString("content_id")
            val contentName = metadataBundle?.getString("content_name")
            val channelId = metadataBundle?.getString("channel_id")
            val channelName = metadataBundle?.getString("channel_name")
            return Logging.Log(
                operationName = "shortmotion_break",
                operationScreenName = screenName,
                playChannelName = channelName,
                playChannelId = channelId,
                playContentId = contentId,
                playContentName = contentName,
                playStartTime = startDate?.dateFormat ?: "",
                playEndTime = endDate?.dateFormat ?: "",
                playDuration = duration,
            )
        }
}
