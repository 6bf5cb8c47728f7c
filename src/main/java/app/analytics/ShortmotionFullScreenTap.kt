package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging
import com.au.lorsanix.model.MovieMetaInfo

class ShortmotionFullScreenTap(val tateOrder: Int, private val movieMetaInfo: MovieMetaInfo?, val position: Int?, val pageTitle: String?, val buttonName: String?) : AnalyticsEvent2() {
    override val event: AnalyticsEvent
        get() {
            var bundle = Bundle().apply {
                putString("screen_name", pageTitle as String)
                putString("", position?.toString() ?: "notset")
                putString("tate_order", tateOrder.toString())
                putString("btn_name", buttonName as String)
            }

            movieMetaInfo?.let {
                bundle = it.toBundle(bundle)
            }

            return AnalyticsEvent.NamedEvent("shortmotion_full_screen_tap", bundle)
        }

    override val log: Logging.Log
        get() {
            val bundle = movieMetaInfo?.toBundle(null)
            return Logging.Log(screenName = pageTitle + "" + buttonName, label = "shortmotion_full_screen_tap", channelId = bundle?.getString("channel_id"), channelName = bundle?.getString("channel_name"), contentId = bundle?.getString("content_id"), contentName = bundle?.getString("content_name"))
        }
}
