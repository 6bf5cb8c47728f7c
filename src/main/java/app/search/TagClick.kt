/*
 * Click handler for a ranking tag: it logs a search event under the ranking tag title, then opens
 * the search result for the tag.
 */
package app.search

import android.widget.LinearLayout
import com.au.lorsanix.api.model.Search
import com.au.lorsanix.ui.CirculationActivity

class TagClick(private val fragment: SearchFragment, private val position: Int, private val tag: Search.Tag) : (LinearLayout) -> Unit {
    override fun invoke(view: LinearLayout) {
        if(fragment.isAdded) {
            val keyword = fragment.binding.rankingTagTitle.text.toString()
            // A null tag is sent as an empty string, and position is passed as it is, not shifted
            // by one.
            fragment.postSearchEvent(false, keyword, position, tag.tag ?: "")
            (fragment.requireActivity() as CirculationActivity).openSearchResult(tag.tag ?: "")
        }
    }
}
