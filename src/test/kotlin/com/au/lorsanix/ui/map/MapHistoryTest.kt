/*
 * Checks MapHistoryActivity's delete button against SpecifyPointStore. Two points are stored and
 * the first row's delete button is tapped twice, after which the store must still hold one point.
 * The second tap lands on a row whose point is already deleted, so it must not remove the other
 * point.
 */
package com.au.lorsanix.ui.map

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.confirmmode.SpecifyPointStore
import com.au.aeonch.R
import com.au.lorsanix.model.MapInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The saved points' list and its delete button. */
@RunWith(RobolectricTestRunner::class)
class MapHistoryTest {
    @Test
    fun aSecondTapOnADeletedRowLeavesTheOtherPoints() {
        SpecifyPointStore.SpecifyPointOps.addSpecifyPoint(MapInfo.SpecifyPoint(35.681236, 139.767125, "Marunouchi", "Office"))
        SpecifyPointStore.SpecifyPointOps.addSpecifyPoint(MapInfo.SpecifyPoint(35.689487, 139.691706, "Shinjuku", "Home"))
        // Built after both points are stored so the list shows both.
        val history = Robolectric.buildActivity(MapHistoryActivity::class.java).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.recyclerView)
        val delete = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.delete)
        // The same view reference is tapped twice, not the row now at position 0.
        delete.performClick()
        delete.performClick()
        assertEquals(1, SpecifyPointStore.SpecifyPointOps.loadSpecifyPoints().size)
    }
}
