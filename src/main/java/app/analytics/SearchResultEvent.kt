/*
 * Builds a search_result event and a log record once, at construction. The bundle holds the
 * keyword cut to 100 characters and hasResults as "true" or "false". The count goes only into the
 * log detail, joined to the full keyword; for example, 12 and "cat" give "12|cat".
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

class SearchResultEvent(numberOfResults: Int, keyWord: String, hasResults: Boolean) : AnalyticsEvent2() {
    override val event  = SearchResult(keyWord, hasResults).toBundle().let { AnalyticsEvent.NamedEvent("search_result", it) }
    override val log =  Logging.Log(operationScreenName = "検索結果",
        operationName = "search_result",
        operationDetail = numberOfResults.toString() + "|" + keyWord
    )

    private inner class SearchResult(keyWord: String, result: Boolean) {
        val screenName = "検索結果"
        // Analytics parameter values are cut to at most 100 characters
        val keyword = keyWord.take(100)
        val result = result.toString()
        val bundle = Bundle().apply {
            putString("screen_name", screenName)
            putString("keyword", keyword)
            // The qualifier selects the String property, not the Boolean constructor parameter
            // with the same name.
            putString("result", this@SearchResult.result)
        }

        fun toBundle() = bundle
    }
}
