/*
 * Reports a button tap during short-motion playback. The Firebase bundle records position, button
 * name, link type and URL and is then passed through the movie metadata's toBundle. The log entry
 * joins the screen and button names and copies channel and content fields from the metadata.
 */
package app.analytics

import android.os.Bundle
import app.analytics.AnalyticsEvent.NamedEvent
import com.au.lorsanix.api.model.Logging
import com.au.lorsanix.model.MovieMetaInfo

class ShortMotionButtonTapEvent(
    private val screenName: String,
    private val yokoOrder: Int?,
    private val tateOrder: Int,
    private val buttonName: String,
    private val metaInfo: MovieMetaInfo?,
) : AnalyticsEvent2() {
    private val isExternal = false
    private val url: String? = ""

    override val event: NamedEvent
        get() = NamedEvent(
            name = "shortmotion_btn_tap",
            bundle = Bundle().apply {
                putString("screen_name", screenName)
                putString("yoko_order", yokoOrder?.toString() ?: "notset")
                putString("tate_order", tateOrder.toString())
                putString("btn_name", buttonName)
                // isExternal is fixed to false, so next_content_type always takes the second
                // literal.
                putString("next_content_type", if (isExternal) "外部" else "内部")
                // url is an empty string, so take(100) yields an empty value; the notset fallback
                // applies only to null.
                putString("url", url?.take(100) ?: "notset")
            }.let { bundle -> metaInfo?.toBundle(bundle) ?: bundle },
        )

    override val log: Logging.Log
        get() {
            // This bundle is built only to read four keys; when metaInfo is null, every play field
            // is null.
            val metaInfoBundle = metaInfo?.toBundle(null)
            return Logging.Log(
                operationName = "shortmotion_btn_tap",
                operationScreenName = "$screenName｜$buttonName",
                playChannelName = metaInfoBundle?.getString("channel_name"),
                playChannelId = metaInfoBundle?.getString("channel_id"),
                playContentId = metaInfoBundle?.getString("content_id"),
                playContentName = metaInfoBundle?.getString("content_name"),
            )
        }
}
