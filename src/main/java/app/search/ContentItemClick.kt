/*
 * Click handler for a new-arrival item: it logs a movie event with the new-arrival title and a
 * one-based position, then launches the related search for the item.
 */
package app.search

import android.widget.LinearLayout
import app.content.model.Content2

class ContentItemClick(private val fragment: SearchFragment, private val position: Int, private val item: Content2) : (LinearLayout) -> Unit {
    override fun invoke(view: LinearLayout) {
        if(fragment.isAdded) {
            val keyword = fragment.binding.newArrivalTitle.text.toString()
            fragment.postMovieEvent(false, keyword, position + 1, item)
            // No destination list is passed, and the new-arrival list serves as the related items.
            fragment.launchRelatedSearch(item, destList = null, relatedItems = fragment.newArrivals, keyword = keyword)
        }
    }
}
