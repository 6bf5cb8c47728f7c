/*
 * Deletes one saved point on tap by its list position, removing it from both the stored list and
 * the adapter, then rebuilding the screen and logging a tap event.
 */
package com.au.lorsanix.ui.map

import android.widget.ImageView
import app.analytics.EventBus
import app.analytics.MapTapEvent
import app.confirmmode.SpecifyPointStore
import com.au.lorsanix.model.MapInfo

class DeleteItemHandler(
    private val adapter: MapHistoryActivity.HistoryAdapter,
    private val point: MapInfo.SpecifyPoint,
    private val activity: MapHistoryActivity
) : (ImageView) -> Unit {

    override fun invoke(it: ImageView) {
        // The index is -1 if the point is no longer in the list, and nothing is then removed.
        val index = adapter.items.indexOf(point)
        if (index < 0) return
        // Load, remove and save share one lock, and the index only matches if the stored order
        // equals the adapter's order.
        synchronized(SpecifyPointStore.SpecifyPointOps.lock) {
            val list = ArrayList(SpecifyPointStore.SpecifyPointOps.loadSpecifyPoints())
            list.removeAt(index)
            SpecifyPointStore.SpecifyPointOps.saveSpecifyPoints(list)
        }
        adapter.items.removeAt(index)
        adapter.notifyItemRemoved(index)
        activity.setupViews()
        EventBus.getInstance().addTapEvent(MapTapEvent("削除"))
    }
}
