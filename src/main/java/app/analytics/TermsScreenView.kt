package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

final class TermsScreenView : ScreenEvent() {

    override val event: AnalyticsEvent.NamedEvent
    override val log: Logging.Log

    /**
     * Both are built once here, so every read of event and log returns these same
     * instances.
     */
    init {
        var tmp = "利用規約"

        val bundle = Bundle()
        bundle.putParamString("screen_name", tmp)
        event = AnalyticsEvent.NamedEvent("screen_view_custom", bundle)

        log = Logging.Log(operationScreenName = "利用規約", operationName = "screen_view")
    }
}
