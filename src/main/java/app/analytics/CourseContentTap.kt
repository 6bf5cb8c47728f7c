/*
 * Describes a course content tap in two forms: the event getter wraps the course, curriculum and
 * content names in a named event, and the log getter gives a Logging.Log with the same operation
 * name.
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

class CourseContentTap(
    val courseName: String,
    val curriculumName: String,
    val contentName: String
) : AnalyticsEvent2() {
    /**
     * A getter, so each read builds a new Bundle.
     */
    override val event: AnalyticsEvent get() {
        val eventBundle = Bundle().apply {
            putString("screen_name", "")
            putString("course_name", courseName)
            putString("curriculum_name", curriculumName)
            putString("content_name", contentName)
        }
        return AnalyticsEvent.NamedEvent(
            "course_content_tap",
            eventBundle
        )
    }

    override val log: Logging.Log get() {
        return Logging.Log(
            operationScreenName = "",
            operationName = "course_content_tap",
        )
    }
}
