package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

/**
 * A suggested word tapped while typing a keyword; contentOrder is its 1-based rank in the
 * suggestions.
 */
class SearchSuggestEvent(val contentOrder: Int, val keyword: String) : AnalyticsEvent2() {
    override val event = AnalyticsEvent.NamedEvent("search_suggest", Bundle().apply {
        putParamString("screen_name", "検索")
        putParamString("content_order", contentOrder.toString())
        putParamString("keyword", keyword.take(100))
    })

    override val log: Logging.Log
        get() = Logging.Log(
            operationScreenName = "検索",
            operationName = "search_suggest",
            operationDetail = keyword,
        )
}
