/*
 * Opens the map screen for one saved point when its row is tapped, passing its coordinates as
 * extras and logging a tap event.
 */
package com.au.lorsanix.ui.map

import android.content.Intent
import android.view.ViewGroup
import app.analytics.EventBus
import app.analytics.MapTapEvent
import com.au.lorsanix.model.MapInfo

class ItemOpenMapHandler(
    private val activity: MapHistoryActivity,
    private val point: MapInfo.SpecifyPoint
) : (ViewGroup) -> Unit {
    override fun invoke(it: ViewGroup) {
        var intent = Intent(activity, MapActivity::class.java)
        // These flags start the map in a new task and clear the existing back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtra("latitude", point.latitude)
        intent.putExtra("longitude", point.longitude)
        activity.startActivity(intent)
        EventBus.getInstance().addTapEvent(MapTapEvent("通知"))
    }
}
