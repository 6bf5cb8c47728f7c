/*
 * Describes a tap on a map button. The button text goes into the event's button name and is also
 * embedded in the log's screen name.
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

class MapButtonTapEvent(val buttonText: String) : AnalyticsEvent2() {
    override val event = AnalyticsEvent.NamedEvent("map_tap", Bundle().apply {
        putParamString("screen_name", "5Gマップ")
        putParamString("btn_name", buttonText)
    })
    override val log: Logging.Log
        get() = Logging.Log(
            operationScreenName = "5Gマップ｜ボタン（$buttonText）", operationName = "map_tap"
        )
}
