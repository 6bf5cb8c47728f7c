/*
 * Reports how far a movie has played, in seconds, as a shortmotion_play_progress_second analytics
 * event and a matching log entry; both getters build fresh objects from the constructor values on
 * every read.
 */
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
    override val event: AnalyticsEvent get() {
        val bundle = Bundle().apply {
            putParamString("screen_name", screenName)
            putParamString("yoko_order", yokoOrder?.toString() ?: "notset")
            putParamString("tate_order", tateOrder.toString())
            putParamString("sec", secOrder.toString())
        }
        // If metaInfo is null, or its toBundle returns null, the bundle built above is sent as it
        // is.
        return AnalyticsEvent.NamedEvent(
            name = "shortmotion_play_progress_second",
            bundle = metaInfo?.toBundle(bundle) ?: bundle,
        )
    }

    override val log: Logging.Log get() {
        // Channel and content fields stay null when metaInfo or the bundle it returns is null.
        val bundleMetaInfo = metaInfo?.toBundle(null)

        return Logging.Log(
            operationScreenName = screenName,
            operationName = "shortmotion_play_progress_second",

            playChannelId = bundleMetaInfo?.getString("channel_id"),
            playChannelName = bundleMetaInfo?.getString("channel_name"),
            playContentId = bundleMetaInfo?.getString("content_id"),
            playContentName = bundleMetaInfo?.getString("content_name"),
            playDuration = secOrder,
        )
    }
}
