/*
 * Describes a tap that removes muting on a short-motion item, built like the full-screen tap but
 * with a fixed empty button name. The event and the log are rebuilt on each read; the log takes
 * channel and content fields from the movie metadata, and item offers a labelled content entry.
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging
import com.au.lorsanix.model.MovieMetaInfo

class ShortmotionMuteRemoveTap(val tateOrder: Int, private val movieMetaInfo: MovieMetaInfo?, val position: Int?, val pageTitle: String?) : AnalyticsEvent2() {
    /**
     * Fixed empty value sent as btn_name, so unlike the full-screen tap no button name is passed
     * in.
     */
    val buttonName: String = ""
    override val event: AnalyticsEvent
        get() {
            var bundle = Bundle().apply {
                // Reading event while pageTitle is null throws, since it is cast to a non-null
                // String.
                putString("screen_name", pageTitle as String)
                putString("", position?.toString() ?: "notset")
                putString("tate_order", tateOrder.toString())
                putString("btn_name", buttonName)
            }

            movieMetaInfo?.let {
                bundle = it.toBundle(bundle)
            }

            return AnalyticsEvent.NamedEvent("shortmotion_mute_remove_tap", bundle)
        }

    /**
     * Each read builds a new EventItemData with a fixed label and a single pair.
     */
    val item: ContentItem
        get() = ContentItem.EventItemData(
            "ミュートタップ", listOf(
                Pair("", "")
            )
        )

    override val log: Logging.Log
        get() {
            val bundle = movieMetaInfo?.toBundle(null)
            // pageTitle is passed as the screen name as it is, null included; the play fields are
            // null when movieMetaInfo is null.
            return Logging.Log(operationScreenName = pageTitle, operationName = "shortmotion_mute_remove_tap", playChannelId = bundle?.getString("channel_id"), playChannelName = bundle?.getString("channel_name"), playContentId = bundle?.getString("content_id"), playContentName = bundle?.getString("content_name"))
        }
}
