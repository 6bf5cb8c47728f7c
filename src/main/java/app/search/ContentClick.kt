/*
 * Click handler for a recommended word: it logs a search event under the recommend tag title, then
 * opens the search result for that word.
 */
package app.search

import android.widget.FrameLayout
import com.au.lorsanix.ui.CirculationActivity

class ContentClick(private val fragment: SearchFragment, private val position: Int, private val word: String) : (FrameLayout) -> Unit {
    override fun invoke(view: FrameLayout) {
        if(fragment.isAdded) {
            val keyword = fragment.binding.recommendTagTitle.text.toString()
            // The position is zero-based, so it is logged one-based: index 0 is sent as 1.
            fragment.postSearchEvent(false, keyword, position + 1, word)
            (fragment.requireActivity() as CirculationActivity).openSearchResult(word)
        }
    }
}
