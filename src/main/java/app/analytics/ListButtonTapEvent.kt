/*
 * Builds a list_btn_tap event for a button tapped in a named list. Both event and log are getters,
 * so each read makes a new bundle or record. The bundle holds the screen and button names and,
 * when movie info is given, goes through movieMetaInfo.toBundle, whose result is used instead.
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging
import com.au.lorsanix.model.MovieMetaInfo

class ListButtonTapEvent (private val listName :String, private val btnName : String, private val movieMetaInfo: MovieMetaInfo?) : AnalyticsEvent2()  {
    override val event get() = ListButtonTap( movieMetaInfo).toBundle().let { AnalyticsEvent.NamedEvent("list_btn_tap", it) }
    override val log get() = Logging.Log(operationScreenName = "一覧｜" + listName,
        operationName = "list_btn_tap")

    private inner class ListButtonTap(movieMetaInfo: MovieMetaInfo?) {
        private val screenName = "一覧｜" + listName

        private val bundle = Bundle().apply {
            putString("screen_name", screenName)
            putString("btn_name", btnName)
        }.let { movieMetaInfo?.toBundle(it) ?: it }
        fun toBundle() = bundle
    }
}
