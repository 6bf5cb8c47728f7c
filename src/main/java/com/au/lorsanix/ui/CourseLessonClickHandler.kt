package com.au.lorsanix.ui

import app.analytics.EventBus
import app.analytics.HomeContentTapEvent

/**
 * Opens the course that holds a tapped lesson and posts a content-tap event carrying both the
 * course and the content name.
 */
class CourseLessonClickHandler(private val activity: HomeActivity) :
    (Int?, String?, String?) -> Unit {
    override fun invoke(courseId: Int?, courseName: String?, contentName: String?) {
        // Only the course id and name are passed on, so contentName reaches the event but not
        // CourseClickAction.
        HomeActivity.openCourse(activity, courseId, courseName)
        EventBus.getInstance().post(HomeContentTapEvent(courseName, contentName))
    }
}
