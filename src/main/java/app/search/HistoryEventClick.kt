/*
 * Suggestion click handler: it posts a SearchSuggestEvent with the one-based position and the
 * word, then runs a search for that word.
 */
package app.search

import android.widget.LinearLayout
import app.analytics.EventBus
import app.analytics.SearchSuggestEvent

class HistoryEventClick(private val fragment: SearchFragment, private val position: Int, private val word: String) : (LinearLayout) -> Unit {
    override fun invoke(view: LinearLayout) {
        EventBus.instance().post(SearchSuggestEvent(position + 1, word))
        fragment.search(word)
    }
}
