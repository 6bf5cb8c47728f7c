/*
 * Deletes one search history word. It removes the word's row from the history container and hides
 * the history title once no rows are left. It then drops the first stored entry matching the word,
 * writes the history back as JSON and refreshes the history view.
 */
package app.search

import android.view.View
import android.widget.ImageView
import androidx.core.view.allViews
import app.repository.SettingRepository
import app.ui.binding.SimpleRootBinding
import com.au.lorsanix.model.SearchWordHistory
import com.google.gson.Gson

class RemoveHistoryClick(private val fragment: SearchFragment, private val historyView: SimpleRootBinding, private val word: String) : (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        fragment.binding.searchHistory.removeView(historyView.rootLayout)
        // allViews includes the container itself, so 1 means no history rows are left
        if(fragment.binding.searchHistory.allViews.count() == 1) fragment.binding.searchHistoryTitle.visibility = View.GONE
        val settingRepository = SettingRepository()
        val history: SearchWordHistory? = settingRepository.getSearchWordHistory()
        history?.words?.firstOrNull() { it.searchWord == word }?.let {
            // Only the first matching entry is removed, so duplicates of the same word stay
            // stored.
            history?.words = history?.words.orEmpty() - it
        }
        // The edit is saved with apply, which writes to disk asynchronously.
        settingRepository.prefs.edit().putString("KEY_SEARCH_WORD_HISTORY", Gson().toJson(history)).apply()
        fragment.showSearchHistory()
    }
}
