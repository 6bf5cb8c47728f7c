/*
 * Describes one screen view both as a Firebase "screen_view_custom" event and as a server log
 * entry. Both are getters, so each read builds new objects. event puts the orders and badge state
 * in a bundle and lets metaInfo add to it. log takes channel and content fields from metaInfo,
 * marks auto-sent views in the screen name and formats date.
 */
package app.analytics

import androidx.core.os.bundleOf
import app.confirmmode.DateFormats
import com.au.lorsanix.api.model.Logging
import com.au.lorsanix.model.MovieMetaInfo
import java.util.Date

class ScreenViewBadge(
    val screenName: String?,
    val yokoOrder: Int?,
    val tateOrder: Int,
    val date: Date?,
    val badgeOn: Boolean,
    val autoSend: Boolean,
    val metaInfo: MovieMetaInfo?,
) : ScreenEvent() {
    /**
     * A null screenName is sent as null, as the log below accepts it. badgeOn becomes "ON" or "OFF".
     */
    override val event: AnalyticsEvent get() {
        val badge = if (badgeOn) "ON" else "OFF"
        // A null yokoOrder is sent as "notset", and orders go out as strings, so a tateOrder of 3
        // becomes "3".
        val bundle = bundleOf(
            "screen_name" to screenName,
            "yoko_order" to (yokoOrder?.toString() ?: "notset"),
            "tate_order" to tateOrder.toString(),
            "badge" to badge,
        )

        // Whatever toBundle returns is sent. Without metaInfo, the base bundle goes out unchanged.
        val metaInfoBundle = metaInfo?.toBundle(bundle) ?: bundle
        return AnalyticsEvent.NamedEvent("screen_view_custom", metaInfoBundle)
    }

    override val log: Logging.Log get() {
        // A null metaInfo leaves all four play fields null.
        val metaBundle = metaInfo?.toBundle(null)

        // With autoSend, a screenName of "A" gives "A|自動送り", and a null screenName becomes the
        // text "null".
        val screen = if (autoSend) "$screenName|自動送り" else screenName
        return Logging.Log(
            operationScreenName = screen,
            operationName = "screen_view",
            playChannelId = metaBundle?.getString("channel_id"),
            playChannelName = metaBundle?.getString("channel_name"),
            playContentId = metaBundle?.getString("content_id"),
            playContentName = metaBundle?.getString("content_name"),

            eventDetail = date?.let { DateFormats.dateTimeFormat.format(it) } ?: ""
        )
    }
}
