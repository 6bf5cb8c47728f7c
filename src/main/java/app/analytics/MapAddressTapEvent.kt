/*
 * Describes a tap on a map location. The event puts the tapped address into its button name, while
 * the log leaves the address out.
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

class MapAddressTapEvent(address: String) : AnalyticsEvent2() {
    override val event = AnalyticsEvent.NamedEvent("map_tap", Bundle().apply {
        putParamString("screen_name", "5Gマップ")
        putParamString("btn_name", "地点をクリック｜$address")
    })
    override val log: Logging.Log
        get() = Logging.Log(operationScreenName = "5Gマップ｜地点", operationName = "map_tap")
}
