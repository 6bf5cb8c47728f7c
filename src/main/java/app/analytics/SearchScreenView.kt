package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

final class SearchScreenView : ScreenEvent() {

    override val event: AnalyticsEvent.NamedEvent
    override val log: Logging.Log

    /**
     * Built once at construction, so event and log always hand back the same two
     * instances.
     */
    init {
        var tmp = "検索"

        val bundle = Bundle()
        bundle.putParamString("screen_name", tmp)
        event = AnalyticsEvent.NamedEvent("screen_view_custom", bundle)

        log = Logging.Log(operationScreenName = "検索", operationName = "screen_view")
    }
}
