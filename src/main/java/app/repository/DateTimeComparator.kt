/*
 * Orders pairs whose second element is a Viewing by descending dateTime, since the operands are
 * swapped; null pairs throw NullPointerException.
 */
package app.repository

import com.au.lorsanix.model.ViewingHistory

class DateTimeComparator : Comparator<Pair<*, *>> {

    override fun compare(o1: Pair<*, *>?, o2: Pair<*, *>?): Int {
        val v1 = (o2!!.second as ViewingHistory.Viewing).dateTime
        val v2 = (o1!!.second as ViewingHistory.Viewing).dateTime
        return compareValues(v1, v2)
    }

}
