/*
 * Describes a tab bar tap. The event carries only the button text, and the log sets an empty
 * screen name.
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

class TabbarTapEvent(text: String) : AnalyticsEvent2() {
    override val event = AnalyticsEvent.NamedEvent(
        "tabbar_tap",
        Bundle().apply { putParamString("btn_name", text) }
    )
    override val log: Logging.Log
        get() = Logging.Log(operationScreenName = "", operationName = "tabbar_tap")
}
