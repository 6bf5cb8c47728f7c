package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

/**
 * A button tap on the home screen: a curriculum opened or closed ("開く"/"閉じる", with its name)
 * or a tag of the filter row (no curriculum). A null curriculum name is sent as "notset".
 */
class HomeButtonTapEvent(curriculumName: String?, btnName: String) : AnalyticsEvent2() {
    override val event = AnalyticsEvent.NamedEvent("home_btn_tap", Bundle().apply {
        putParamString("screen_name", "ホーム")
        putParamString("curriculum_name", if (curriculumName.isNullOrEmpty()) "notset" else curriculumName)
        putParamString("btn_name", btnName.ifEmpty { "notset" })
    })

    override val log: Logging.Log
        get() = Logging.Log(operationScreenName = "ホーム", operationName = "home_btn_tap")
}
