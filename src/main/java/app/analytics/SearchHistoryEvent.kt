package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

/**
 * A word tapped in the search history. frameName is the history section's title and contentOrder
 * the 1-based rank of the word in it.
 */
class SearchHistoryEvent(val frameName: String, val contentOrder: Int, val keyword: String) : AnalyticsEvent2() {
    override val event = AnalyticsEvent.NamedEvent("search_history", Bundle().apply {
        putParamString("screen_name", "検索")
        putParamString("frame_name", frameName)
        // Sent as text, e.g. rank 3 becomes "3".
        putParamString("content_order", contentOrder.toString())
        putParamString("keyword", keyword.take(100))
    })

    override val log: Logging.Log
        get() = Logging.Log(
            operationScreenName = "検索|$frameName",
            operationName = "search_history",
            operationDetail = keyword,
        )
}
