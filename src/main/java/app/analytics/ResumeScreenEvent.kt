package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

/**
 * The home screen shown again: posted on every resume, while the screen view is posted once on
 * creation.
 */
class ResumeScreenEvent : AnalyticsEvent2() {
    override val event = AnalyticsEvent.NamedEvent("resume_screen", Bundle().apply {
        putParamString("screen_name", "ホーム")
    })

    override val log: Logging.Log
        get() = Logging.Log(operationScreenName = "ホーム", operationName = "resume_screen")
}
