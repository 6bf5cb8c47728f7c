/*
 * Sorts recommended contents by descending playStartTime, and null arguments throw
 * NullPointerException.
 */
package app.repository

import com.au.lorsanix.model.RecommendContents

class PlayStartTimeComparator : Comparator<RecommendContents.Content> {

    override fun compare(o1: RecommendContents.Content?, o2: RecommendContents.Content?): Int {
        return compareValues(o2!!.playStartTime, o1!!.playStartTime)
    }

}
