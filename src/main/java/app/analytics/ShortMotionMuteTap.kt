/*
 * Describes a tap on a short motion mute control. The event getter puts the screen name, position,
 * order and button name in a Bundle, and sends the Bundle that MovieMetaInfo returns when it is
 * present. The log getter asks MovieMetaInfo for a bundle of its own and copies the content and
 * channel ids and names into Logging.Log.
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging
import com.au.lorsanix.model.MovieMetaInfo

class ShortMotionMuteTap(
    val order: Int,
    val movieMetaInfo: MovieMetaInfo?,
    val position: Int?,
    val screenName: String,
) : AnalyticsEvent2() {
    val btnName = ""

    override val event: AnalyticsEvent get() {
        val eventName = "shortmotion_mute_tap"
        val eventBundle = Bundle().apply {
            putString("screen_name", screenName)
            // A null position is sent as "notset", and 0 as "0".
            putString("", position?.toString() ?: "notset")
            putString("tate_order", order.toString())
            putString("btn_name", btnName)
        }
        val bundle = movieMetaInfo?.toBundle(eventBundle) ?: eventBundle

        return AnalyticsEvent.NamedEvent(eventName, bundle)
    }

    val item: ContentItem? get() {
        return ContentItem.Action(
            "\u30df\u30e5\u30fc\u30c8\u30bf\u30c3\u30d7",
            listOf<Pair<String, String>>(
                "" to ""
            )
        )
    }

    override val log: Logging.Log get() {
        val eventName = "shortmotion_mute_tap"

        // With no MovieMetaInfo, b is null and all four play fields stay null.
        val b = movieMetaInfo?.toBundle(null)
        return Logging.Log(
            operationScreenName = screenName,
            operationName = eventName,
            playContentId = b?.getString("content_id"),
            playContentName = b?.getString("content_name"),
            playChannelId = b?.getString("channel_id"),
            playChannelName = b?.getString("channel_name"),
        )
    }
}
