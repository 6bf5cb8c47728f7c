/*
 * Builds a fixed screen_view_custom analytics event whose bundle holds one screen_name entry,
 * paired with a log record for the same screen.
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging

class CustomScreenViewEvent : ScreenEvent() {
    /**
     * Built once at construction; log, by contrast, makes a new record on every read.
     */
    override val event  = ScreenView().toBundle().let { AnalyticsEvent.NamedEvent("screen_view_custom", it) }
    override val log get() = Logging.Log(operationScreenName = "スプラッシュ", operationName = "screen_view")

    private inner class ScreenView {
        val screenName = "スプラッシュ"
        val bundle = Bundle().apply {
            putString("screen_name", screenName)
        }
        fun toBundle() = bundle
    }
}
