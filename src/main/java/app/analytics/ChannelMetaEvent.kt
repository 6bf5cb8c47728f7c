package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging
import com.au.lorsanix.model.MovieMetaInfo

/**
 * Posts the metadata of the content and channel shown on a channel page.
 */
class ChannelMetaEvent(
    val screenName: String,
    val metaInfo: MovieMetaInfo?,
) : AnalyticsEvent2() {
    override val event: AnalyticsEvent get() {
        val bundle = Bundle().apply {
            putParamString("screen_name", screenName)
        }
        return AnalyticsEvent.NamedEvent("channel_meta", metaInfo?.toBundle(bundle) ?: bundle)
    }

    override val log: Logging.Log get() {
        // Without meta info, every content field stays null.
        val b = metaInfo?.toBundle(null)
        return Logging.Log(
            operationScreenName = screenName,
            operationName = "channel_meta",
            playChannelId = b?.getString("channel_id"),
            playChannelName = b?.getString("channel_name"),
            playContentId = b?.getString("content_id"),
            playContentName = b?.getString("content_name"),
        )
    }
}
