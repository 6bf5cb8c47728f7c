/*
 * Orders pairs by the dateTime of their Viewing second element in descending order; a null pair
 * throws and any other second type fails the cast.
 */
package app.repository

import com.au.lorsanix.model.ViewingHistory

class ViewingDateTimeComparator : Comparator<Pair<*, *>> {

    override fun compare(o1: Pair<*, *>?, o2: Pair<*, *>?): Int {
        val v1 = (o2!!.second as ViewingHistory.Viewing).dateTime
        val v2 = (o1!!.second as ViewingHistory.Viewing).dateTime
        return compareValues(v1, v2)
    }

}
