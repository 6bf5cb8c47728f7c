/*
 * Records a tap on search content as a "search_content_tap" Firebase event and as a matching log
 * entry. The screen name depends on whether results existed. The event adds a truncated frame
 * name, the order and metaInfo fields. The log joins the screen name to the full frame name.
 */
package app.analytics

import androidx.core.os.bundleOf
import app.text.StringTruncator
import com.au.lorsanix.api.model.Logging
import com.au.lorsanix.model.MovieMetaInfo

class SearchContentTap(
    val hasResults: Boolean,
    val frameName: String,
    val contentOrder: Int,
    val metaInfo: MovieMetaInfo?
) : AnalyticsEvent2() {

    override val event: AnalyticsEvent get() {
        // The log repeats this choice, so both must stay in step.
        val screenName = if (hasResults) "検索結果" else "検索"

        // The frame name is cut to 100 only here, while the log keeps it whole.
        val bundle = bundleOf(
            "screen_name" to screenName,
            "frame_name" to StringTruncator.truncate(100, frameName),
            "content_order" to contentOrder.toString()
        )

        // Without metaInfo, only these three keys are sent.
        val metaInfoBundle = metaInfo?.toBundle(bundle) ?: bundle
        return AnalyticsEvent.NamedEvent("search_content_tap", metaInfoBundle)
    }

    override val log: Logging.Log get() {
        val screenName = if (hasResults) "検索結果" else "検索"
        val metaBundle = metaInfo?.toBundle(null)
        return Logging.Log(
            operationScreenName = "$screenName|$frameName",
            operationName = "search_content_tap",
            playContentId = metaBundle?.getString("content_id"),
            playContentName = metaBundle?.getString("content_name"),
        )
    }
}
