package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

class ButtonTapEvent(buttonName: String?) : AnalyticsEvent2() {

    override fun buildEvent(): AnalyticsEvent = event

    override fun buildLog(): Logging.Log = Logging.Log(
        screenName = "アンケート",
        eventCode = "btn_tap",
    )

    /**
     * Built once at construction, so every buildEvent call returns this same instance. A null or
     * empty button name is sent as "notset".
     */
    val event = run {
        val bundle = Bundle().apply {
            putParamString("screen_name", "アンケート")
            putParamString(
                "btn_name",
                if (buttonName.isNullOrEmpty()) "notset" else buttonName,
            )
        }

        AnalyticsEvent.NamedEvent(
            name = "btn_tap",
            bundle = bundle,
        )
    }
}
