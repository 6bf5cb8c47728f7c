package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

class MapAddressTapEvent(address: String) : AnalyticsEvent2() {
    override val event = AnalyticsEvent.NamedEvent("map_tap", Bundle().apply {
        putParameter("screen_name", "5Gマップ")
        // The address goes only into btn_name; the log keeps a fixed screen name.
        putParameter("btn_name", "地点をクリック｜$address")
    })
    override val log: Logging.Log
        get() = Logging.Log(screenName = "5Gマップ｜地点", infoId = "map_tap")
}
