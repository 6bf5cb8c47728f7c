/*
 * Click handler for a popular item: it logs a movie event under the relation title, then launches
 * the related search over the search results.
 */
package app.search

import android.widget.LinearLayout
import app.content.model.Content2

class PopularSearchClick(private val fragment: SearchFragment, private val position: Int, private val item: Content2) : (LinearLayout) -> Unit {
    override fun invoke(view: LinearLayout) {
        if(fragment.isAdded) {
            val keyword = fragment.binding.relationTitle.getText().toString()
            fragment.postMovieEvent(true, keyword, position + 1, item)
            // The keyword is passed on only when the title equals the fixed literal; otherwise
            // null is passed.
            fragment.launchRelatedSearch(item, destList = fragment.searchResults, relatedItems = fragment.relatedVideos, keyword = if(keyword == "人気順から探す") keyword else null)
        }
    }
}
