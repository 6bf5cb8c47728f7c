package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

class ButtonTapEvent(buttonName: String?) : AnalyticsEvent2() {

    override val log: Logging.Log get() = Logging.Log(
        operationScreenName = "アンケート",
        operationName = "btn_tap",
    )

    /**
     * Built once at construction, so every read of event returns this same instance. A null or
     * empty button name is sent as "notset".
     */
    override val event = run {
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
