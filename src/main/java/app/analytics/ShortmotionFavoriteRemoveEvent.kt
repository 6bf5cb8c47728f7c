package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging
import com.au.lorsanix.model.MovieMetaInfo

class ShortmotionFavoriteRemoveEvent(
    val screenName: String,
    val episodeOrder: Int?,
    val tateOrder: Int,
    val movie: MovieMetaInfo?
) : AnalyticsEvent2() {

    override val buttonEvent: ContentItem
        get() = ContentItem.EventItemData("あとでみるタップ", mapOf("" to ""))

    override val event: AnalyticsEvent
        get() {
            val bundle = Bundle().apply {
                putString("screen_name", screenName)
                putString("", episodeOrder?.toString() ?: "notset")
                putString("tate_order", tateOrder.toString())
            }
            return AnalyticsEvent.BundleEvent("shortmotion_favorite_remove_tap", movie?.toBundle(bundle) ?: bundle)
        }

    override val log: Logging.Log
        get() {
            val bundle = movie?.toBundle(null)
            return Logging.Log(
                screenName = screenName,
                actionType = "shortmotion_favorite_remove_tap",
                channel_name = bundle?.getString("channel_name"),
                channel_id = bundle?.getString("channel_id"),
                content_id = bundle?.getString("content_id"),
                content_name = bundle?.getString("content_name")
            )
        }
}
