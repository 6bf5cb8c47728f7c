package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

/**
 * A keyword entered with the keyboard's enter key on the search screen.
 */
class SearchKeywordInputEvent(keyword: String) : AnalyticsEvent2() {
    override val event = AnalyticsEvent.NamedEvent("search_keyword_input", Bundle().apply {
        putParamString("screen_name", "検索")
        // Analytics parameter values are cut to at most 100 characters
        putParamString("keyword", keyword.take(100))
    })

    /** The log keeps the keyword uncut. */
    override val log: Logging.Log = Logging.Log(
        operationScreenName = "検索",
        operationName = "search_keyword_input",
        operationDetail = keyword,
    )
}
