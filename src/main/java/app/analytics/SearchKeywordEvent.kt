/*
 * Builds a search_keyword_tag event for a tag on the search screen, labelled by whether results
 * were found. Event and log are getters, so each read builds afresh. The bundle holds the bare
 * label, while the log joins it with the frame name; for example, true and "Popular" give
 * "検索結果|Popular".
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

class SearchKeywordEvent(val frameName : String, val contentOrder : Int,val tag:String, val resultsFound: Boolean) : AnalyticsEvent2() {
    override val event get() = SearchKeyWord().toBundle().let { AnalyticsEvent.NamedEvent("search_keyword_tag", it) }

    override val log get() = Logging.Log(operationScreenName=
                    (if (resultsFound) "検索結果" else "検索") + "|" + frameName,
                    operationName = "search_keyword_tag", operationDetail = tag)

    private inner class SearchKeyWord {
        val screenName = if (resultsFound) "検索結果" else "検索"
        val frameName_ = frameName
        // The position is stored as text, so 3 becomes "3".
        val contentOrder = this@SearchKeywordEvent.contentOrder.toString()
        val tag = this@SearchKeywordEvent.tag

        val bundle = Bundle().apply {
            putString("screen_name", screenName)
            putString("frame_name", frameName_)
            putString("content_order", contentOrder)
            putString("tag", tag)
        }

        fun toBundle() = bundle
    }
}
