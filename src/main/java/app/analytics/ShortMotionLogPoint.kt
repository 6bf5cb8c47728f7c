package app.analytics

import androidx.core.os.bundleOf
import com.au.lorsanix.api.model.Logging
import com.au.lorsanix.model.MovieMetaInfo

class ShortMotionLogPoint(
    val screenName: String?,
    val yokoOrder: Int?,
    val tateOrder: Int,
    val secOrder: Int,
    val metaInfo: MovieMetaInfo?
) : AnalyticsEvent2() {
    /**
     * The cast requires a non-null screenName here, while toLog accepts null. A null yokoOrder is
     * sent as "notset", and all orders go out as strings.
     */
    override fun toEvent(): AnalyticsEvent {
        val bundle = bundleOf(
            "screen_name" to (screenName as String),
            "yoko_order" to (yokoOrder?.toString() ?: "notset"),
            "tate_order" to tateOrder.toString(),
            "sec" to secOrder.toString(),
        )
        // Without metaInfo, the plain bundle is sent as it is.
        val metaInfoBundle = metaInfo?.toBundle(bundle) ?: bundle
        return AnalyticsEvent.NamedEvent("shortmotion_log_point", metaInfoBundle)
    }

    override fun toLog(): Logging.Log {
        val metaBundle = metaInfo?.toBundle(null)
        // secOrder also serves as the log's timeCode.
        return Logging.Log(
            screenName = screenName,
            movieType = "shortmotion_log_point",
            channelId = metaBundle?.getString("channel_id"),
            channelName = metaBundle?.getString("channel_name"),
            contentId = metaBundle?.getString("content_id"),
            contentName = metaBundle?.getString("content_name"),
            timeCode = secOrder
        )
    }
}
