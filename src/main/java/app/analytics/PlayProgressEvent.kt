package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging
import com.au.lorsanix.model.MovieMetaInfo

class PlayProgressEvent(
    val screenName: String,
    val yokoOrder: Int?,
    val tateOrder: Int,
    val secOrder: Int,
    val metaInfo: MovieMetaInfo?,
) : AnalyticsEvent2() {
    /**
     * Event and log share the name shortmotion_play_progress_second. A missing row position is
     * sent as "notset", while column and seconds are always sent as numbers.
     */
    override fun buildEvent(): AnalyticsEvent {
        val bundle = Bundle().apply {
            putParamString("screen_name", screenName)
            putParamString("yoko_order", yokoOrder?.toString() ?: "notset")
            putParamString("tate_order", tateOrder.toString())
            putParamString("sec", secOrder.toString())
        }
        return AnalyticsEvent.NamedEvent(
            name = "shortmotion_play_progress_second",
            bundle = metaInfo?.toBundle(bundle) ?: bundle,
        )
    }

    override fun buildLog(): Logging.Log {
        // Meta info is rendered into a fresh bundle here. Without meta info, every content field
        // stays null.
        val bundleMetaInfo = metaInfo?.toBundle(null)

        return Logging.Log(
            screenName = screenName,
            eventCode = "shortmotion_play_progress_second",

            place_id = bundleMetaInfo?.getString("channel_id"),
            category_id = bundleMetaInfo?.getString("channel_name"),
            content_id = bundleMetaInfo?.getString("content_id"),
            title = bundleMetaInfo?.getString("content_name"),
            seconds = secOrder,
        )
    }
}
