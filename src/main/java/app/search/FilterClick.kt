/*
 * Click handler for a search-result item: it logs a movie event keyed by the result title's filter
 * text, then launches the related search over the search results.
 */
package app.search

import android.widget.LinearLayout
import app.content.model.Content2

class FilterClick(private val fragment: SearchFragment, private val position: Int, private val item: Content2) : (LinearLayout) -> Unit {
    override fun invoke(view: LinearLayout) {
        if(fragment.isAdded) {
            // The result of getAllTitleWithValue is turned into a string and used as the event
            // keyword.
            val filters = fragment.binding.resultTitle.getAllTitleWithValue().toString()
            fragment.postMovieEvent(true, filters, position + 1, item)
            fragment.launchRelatedSearch(item, destList = fragment.searchResults, relatedItems = fragment.relatedVideos)
        }
    }
}
