package com.au.lorsanix.ui

import app.analytics.EventBus
import app.analytics.HomeContentTapEvent

class CourseClickHandler(private val activity: HomeActivity) : Function2<Int?, String?, Unit> {
    override fun invoke(p1: Int?, p2: String?) {
        // p2 is the course name. No content name is reported.
        HomeActivity.openCourse(activity, p1, p2)
        EventBus.getInstance().post(HomeContentTapEvent(p2, null))
    }
}
