/*
 * Describes a map tap that carries only the fixed map screen name, sent under the same "map_tap"
 * name as the other map taps.
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

class MapTapEvent2 : AnalyticsEvent2() {
    override val event = AnalyticsEvent.NamedEvent("map_tap", Bundle().apply {
        putParamString("screen_name", "5Gマップ")
        putParamString("btn_name", "")
    })
    override val log: Logging.Log
        get() = Logging.Log(
            operationScreenName = "5Gマップ", operationName = "map_tap"
        )
}
