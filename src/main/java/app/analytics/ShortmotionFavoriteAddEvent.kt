/*
 * Builds the tap event and log for adding a short-motion item to the watch-later list, both
 * rebuilt on every read from the constructor values. The event starts from a bundle of screen and
 * order values. When a movie is given, that bundle goes through the movie's toBundle and the
 * result is sent. With no movie, the base bundle is sent as it is.
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging
import com.au.lorsanix.model.MovieMetaInfo

class ShortmotionFavoriteAddEvent(
    val screenName: String,
    val episodeOrder: Int?,
    val tateOrder: Int,
    val movie: MovieMetaInfo?
) : AnalyticsEvent2() {

    val item: ContentItem
        get() = ContentItem.EventItemData("あとでみるタップ", mapOf("" to ""))

    override val event: AnalyticsEvent
        get() {
            val bundle = Bundle().apply {
                putString("screen_name", screenName)
                // A null episode order is sent as "notset".
                putString("", episodeOrder?.toString() ?: "notset")
                putString("tate_order", tateOrder.toString())
            }
            return AnalyticsEvent.NamedEvent("shortmotion_favorite_add_tap", movie?.toBundle(bundle) ?: bundle)
        }

    override val log: Logging.Log
        get() {
            // This bundle only supplies the channel and content fields; with no movie all four are
            // null.
            val bundle = movie?.toBundle(null)
            return Logging.Log(
                operationScreenName = screenName,
                operationName = "shortmotion_favorite_add_tap",
                playChannelName = bundle?.getString("channel_name"),
                playChannelId = bundle?.getString("channel_id"),
                playContentId = bundle?.getString("content_id"),
                playContentName = bundle?.getString("content_name")
            )
        }
}
