/*
 * Builds a list_content_tap event and a log entry for a tap on the content at contentOrder in a
 * named list. The constructor values are copied into private fields that both getters read, and
 * both use the same screen name: the list name after a fixed prefix.
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging
import com.au.lorsanix.model.MovieMetaInfo

class ListContentTapEvent(
    listName: String,
    contentOrder: Int,
    isExternal: Boolean,
    buttonName: String?,
    movieMetaInfo: MovieMetaInfo?
) : AnalyticsEvent2() {

    private val label = listName
    private val contentOrder = contentOrder
    private val isExternal = isExternal
    private val buttonName = buttonName
    private val movieMetaInfo = movieMetaInfo

    /**
     * A new bundle is built on each read, unlike the fixed screen views, which reuse theirs.
     */
    override val event: AnalyticsEvent get() {
        // isExternal picks between two fixed labels for next_content_type.
        val nextType = if (isExternal) "外部" else "内部"
        val bundle = Bundle()
        bundle.putParamString("screen_name", "一覧｜$label")
        // The position is sent as text, so 3 becomes "3".
        bundle.putParamString("content_order", contentOrder.toString())
        bundle.putParamString("next_content_type", nextType)
        bundle.putParamString("btn_name", buttonName)
        // Without movieMetaInfo the plain bundle is sent; otherwise whatever toBundle returns is
        // used.
        val movieBundle = movieMetaInfo?.toBundle(bundle) ?: bundle
        return AnalyticsEvent.NamedEvent("list_content_tap", movieBundle)
    }

    override val log: Logging.Log get() {
        return Logging.Log(operationName = "list_content_tap", operationScreenName = "一覧｜$label")
    }
}
