/*
 * Describes a short-motion playback progress event; event and log are both getters, so each read
 * builds a new bundle from the constructor values and passes it through movieInfo.toBundle when
 * movieInfo is present.
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging
import com.au.lorsanix.model.MovieMetaInfo

class ShortMotionPlayProgress(
    private val screenName: String,
    private val horizontalOrder: Int?,
    private val verticalOrder: Int,
    private val movieInfo: MovieMetaInfo?,
) : AnalyticsEvent2() {
    override val event: AnalyticsEvent get() {
        val bundle = Bundle()
        bundle.apply {
            putString("screen_name", screenName)
            // A null horizontal order is reported as "notset", while the vertical order is always
            // sent as a number string.
            putString("yoko_order", if (horizontalOrder == null) "notset" else horizontalOrder.toString())
            putString("tate_order", verticalOrder.toString())
        }
        return AnalyticsEvent.NamedEvent(
            "shortmotion_play_progress",
            if (movieInfo != null) movieInfo.toBundle(bundle) else bundle
        )
    }

    override val log: Logging.Log get() {
        // The play fields are read from this bundle, so they stay null when movieInfo is null.
        val params = movieInfo?.toBundle(null)

        return Logging.Log(
            operationScreenName = screenName,
            operationName = "shortmotion_play_progress",
            playChannelId = params?.getString("channel_id"),
            playChannelName = params?.getString("channel_name") ?: null,
            playContentId = params?.getString("content_id"),
            playContentName = params?.getString("content_name"),
        )
    }
}
