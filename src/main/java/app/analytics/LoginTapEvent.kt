/*
 * Describes a login button tap as an analytics event carrying the page type's screen name and the
 * button text, plus a matching log record.
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

class LoginTapEvent(type: Int, text: String) :
    AnalyticsEvent2() {

    override val event = AnalyticsEvent.NamedEvent("login_tap", Bundle().apply {
        putParamString("screen_name", LogUploadHelper.getPageTypeString(type))
        putParamString("btn_name", text)
    })
    /**
     * Built once at construction, like event.
     */
    override val log: Logging.Log = Logging.Log(
        operationScreenName = LogUploadHelper.getPageTypeString(type), operationName = "login_tap"
    )
}
