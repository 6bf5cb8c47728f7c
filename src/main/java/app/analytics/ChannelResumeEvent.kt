package app.analytics

import com.au.lorsanix.api.model.Logging

/**
 * Posted each time the single channel screen resumes; it carries no parameters.
 */
class ChannelResumeEvent : AnalyticsEvent2() {
    override val event = AnalyticsEvent.NamedEvent("channel_resume", null)

    override val log: Logging.Log
        get() = Logging.Log(operationName = "channel_resume")
}
