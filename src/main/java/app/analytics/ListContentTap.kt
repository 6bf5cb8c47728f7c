/*
 * Describes a tap on an item in a content list, as an analytics event and as a log entry. The
 * event getter fills a Bundle with the title, order and button name. It then lets the optional
 * MovieMetaInfo turn that Bundle into the one that is sent. The log getter carries only the
 * operation name.
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging
import com.au.lorsanix.model.MovieMetaInfo

class ListContentTap(
    val title: String?,
    val contentOrder: Int,
    val isFirst: Boolean,
    val btnName: String?,
    val movieMetaInfo: MovieMetaInfo?,
) : AnalyticsEvent2() {
    override val event: AnalyticsEvent get() {
        val nextContentType = if (isFirst) "" else ""
        val eventName = "list_content_tap"
        val eventBundle = Bundle().apply {
            putString("screen_name", "")
            // Null and empty titles both become "notset"; the same holds for btnName below.
            putString("", title.orEmpty().ifEmpty { "notset" })
            putString("content_order", contentOrder.toString())
            putString("next_content_type", nextContentType)
            putString("btn_name", btnName.orEmpty().ifEmpty { "notset" })
        }
        // The meta info may hand back its own bundle built on top of the event bundle.
        val bundle = movieMetaInfo?.toBundle(eventBundle) ?: eventBundle

        return AnalyticsEvent.NamedEvent(eventName, bundle)
    }

    override val log: Logging.Log get() {
        val eventName = "list_content_tap"
        return Logging.Log(
            operationScreenName = "",
            operationName = eventName,
        )
    }
}
