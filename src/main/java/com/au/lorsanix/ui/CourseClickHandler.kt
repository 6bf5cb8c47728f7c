/*
 * Opens a tapped recommended course through HomeActivity.openCourse with no content id, then posts
 * a content-tap event.
 */
package com.au.lorsanix.ui

import app.analytics.EventBus
import app.analytics.HomeContentTapEvent

class CourseClickHandler(private val activity: HomeActivity) : Function2<Int?, String?, Unit> {
    override fun invoke(courseId: Int?, courseName: String?) {
        // No content name is reported.
        HomeActivity.openCourse(activity, courseId, courseName)
        EventBus.getInstance().post(HomeContentTapEvent(courseName, null))
    }
}
