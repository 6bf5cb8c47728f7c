package com.au.lorsanix.ui

import app.analytics.EventBus
import app.analytics.HomeButtonTapEvent

class CourseCheckHandler(private val activity: HomeActivity) : (Int, String?, Boolean) -> Unit {
    override fun invoke(p1: Int, p2: String?, p3: Boolean) {
        with(activity) {
            if (p3) {
                // Adding only when absent keeps the id list unique, so a single remove clears it.
                if (!checkedIds.contains(p1)) checkedIds.add(p1)
            } else {
                // Removes the id value, not an index.
                checkedIds.remove(p1)
            }
        }
        EventBus.getInstance().post(HomeButtonTapEvent(p2, if (p3) "開く" else "閉じる"))
    }
}
