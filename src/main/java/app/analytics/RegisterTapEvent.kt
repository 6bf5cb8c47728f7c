/*
 * Describes a tap on the map screen's register button, sent as a "map_tap" event with a fixed
 * button name.
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

class RegisterTapEvent : AnalyticsEvent2() {
    override val event = AnalyticsEvent.NamedEvent("map_tap", Bundle().apply {
        putParamString("screen_name", "5Gマップ")
        putParamString("btn_name", "登録する")
    })
    override val log: Logging.Log
        get() = Logging.Log(operationScreenName = "5Gマップ｜登録する", operationName = "map_tap")
}
