/*
 * History click handler: it posts a SearchHistoryEvent with the history title, the one-based
 * position and the word, then searches for the word.
 */
package app.search

import android.widget.LinearLayout
import app.analytics.EventBus
import app.analytics.SearchHistoryEvent

class SearchEventClick(private val fragment: SearchFragment, private val position: Int, private val word: String) : (LinearLayout) -> Unit {
    override fun invoke(view: LinearLayout) {
        val keyword = fragment.binding.searchHistoryTitle.text.toString()
        EventBus.instance().post(SearchHistoryEvent(keyword, position + 1, word))
        fragment.search(word)
    }
}
