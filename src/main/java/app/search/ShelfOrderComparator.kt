/*
 * Sorts shelves by ascending order; compareValues puts any null order first.
 */
package app.search

import com.au.lorsanix.api.model.HomeOrganization
import java.util.Comparator

class ShelfOrderComparator : Comparator<HomeOrganization.Shelf> {
    override fun compare(first: HomeOrganization.Shelf, second: HomeOrganization.Shelf) = compareValues(first.order, second.order)
}
