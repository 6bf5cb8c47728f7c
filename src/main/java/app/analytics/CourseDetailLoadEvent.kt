package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

/**
 * The course detail screen (re)loaded for a course, posted on every resume. A course id of -1
 * means the screen was opened without one.
 */
class CourseDetailLoadEvent(val courseId: Int) : AnalyticsEvent2() {
    override val event = AnalyticsEvent.NamedEvent("course_detail_load", Bundle().apply {
        putParamString("screen_name", "コース詳細")
        putParamString("course_id", courseId.toString())
    })

    override val log: Logging.Log
        get() = Logging.Log(
            operationScreenName = "コース詳細",
            operationName = "course_detail_load",
            operationDetail = courseId.toString(),
        )
}
