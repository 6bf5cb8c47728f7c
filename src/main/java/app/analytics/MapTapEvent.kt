/*
 * Reports a tap on the map screen: the Firebase map_tap bundle carries the tapped button's name,
 * while the log entry uses a fixed screen label with no button name.
 */
package app.analytics

import android.os.Bundle
import app.analytics.AnalyticsEvent.NamedEvent
import com.au.lorsanix.api.model.Logging

class MapTapEvent(buttonName: String) : AnalyticsEvent2() {
    override val event: NamedEvent = NamedEvent(
        name = "map_tap",
        bundle = Bundle().apply {
            putString("screen_name", "5Gマップ")
            putString("btn_name", buttonName)
        },
    )

    override val log: Logging.Log
        get() = Logging.Log(
            operationName = "map_tap",
            operationScreenName = "5Gマップ｜設定ボタン",
        )
}
