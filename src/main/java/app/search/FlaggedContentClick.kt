/*
 * Click handler for a related word: it posts a search event flagged true under the relation tag
 * title, then opens the search result for the word.
 */
package app.search

import android.widget.FrameLayout
import com.au.lorsanix.ui.CirculationActivity

class FlaggedContentClick(private val fragment: SearchFragment, private val position: Int, private val word: String) : (FrameLayout) -> Unit {
    override fun invoke(view: FrameLayout) {
        if(fragment.isAdded) {
            val keyword = fragment.binding.relationTagTitle.text.toString()
            // Adding 1 to position makes the logged index one-based.
            fragment.postSearchEvent(true, keyword, position + 1, word)
            (fragment.requireActivity() as CirculationActivity).openSearchResult(word)
        }
    }
}
