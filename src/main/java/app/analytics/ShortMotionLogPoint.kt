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
     * A null screenName is sent as null, as the log accepts it. A null yokoOrder is sent as
     * "notset", and all orders go out as strings.
     */
    override val event: AnalyticsEvent get() {
        val bundle = bundleOf(
            "screen_name" to screenName,
            "yoko_order" to (yokoOrder?.toString() ?: "notset"),
            "tate_order" to tateOrder.toString(),
            "sec" to secOrder.toString(),
        )
        // Without metaInfo, the plain bundle is sent as it is.
        val metaInfoBundle = metaInfo?.toBundle(bundle) ?: bundle
        return AnalyticsEvent.NamedEvent("shortmotion_log_point", metaInfoBundle)
    }

    override val log: Logging.Log get() {
        val metaBundle = metaInfo?.toBundle(null)
        // secOrder also serves as the log's playDuration.
        return Logging.Log(
            operationScreenName = screenName,
            operationName = "shortmotion_log_point",
            playChannelId = metaBundle?.getString("channel_id"),
            playChannelName = metaBundle?.getString("channel_name"),
            playContentId = metaBundle?.getString("content_id"),
            playContentName = metaBundle?.getString("content_name"),
            playDuration = secOrder
        )
    }
}
