package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

/**
 * A course tapped on the home screen: from the recommended carousel (no curriculum) or from a
 * curriculum's course list. Null names are sent as "notset".
 */
class HomeContentTapEvent(courseName: String?, curriculumName: String?) : AnalyticsEvent2() {
    override val event = AnalyticsEvent.NamedEvent("home_content_tap", Bundle().apply {
        putParamString("screen_name", "ホーム")
        putParamString("course_name", if (courseName.isNullOrEmpty()) "notset" else courseName)
        putParamString("curriculum_name", if (curriculumName.isNullOrEmpty()) "notset" else curriculumName)
    })

    override val log: Logging.Log
        get() = Logging.Log(operationScreenName = "ホーム", operationName = "home_content_tap")
}
