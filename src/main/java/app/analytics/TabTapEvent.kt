/*
 * Reports a tab tap, with its position, button name and badge state, as a shortmotion_tab_tap
 * analytics event and a log entry, both rebuilt from the constructor values on every read.
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging
import com.au.lorsanix.model.MovieMetaInfo

class TabTapEvent(
    val category: String?,
    val yokoOrder: Int?,
    val tateOrder: Int,
    val buttonName: String,
    val badgeOn: Boolean,
    val metaInfo: MovieMetaInfo?,
) : AnalyticsEvent2() {
    override val event: AnalyticsEvent get() {
        // The badge flag is sent as the text ON or OFF.
        val badge = if (badgeOn) "ON" else "OFF"
        val bundle = Bundle().apply {
            putParamString("screen_name", category)
            putParamString(
                "yoko_order",
                yokoOrder?.toString() ?: "notset",
            )

            putParamString(
                "tate_order",
                tateOrder.toString(),
            )

            // Only an empty button name becomes notset; the type does not allow null here.
            putParamString(
                "btn_name",
                buttonName.ifEmpty { "notset" },
            )
            putParamString(
                "badge",
                badge,
            )
        }
        return AnalyticsEvent.NamedEvent(
            name = "shortmotion_tab_tap",
            bundle = metaInfo?.toBundle(bundle) ?: bundle,
        )
    }

    override val log: Logging.Log get() {
        val bundleMetaInfo = metaInfo?.toBundle(null)

        // The screen name joins category and button name with a full-width bar, for example
        // Drama｜Play; a null category shows as the text null.
        return Logging.Log(
            operationScreenName = "$category｜$buttonName",
            operationName = "shortmotion_tab_tap",

            playChannelId = bundleMetaInfo?.getString("channel_id"),
            playChannelName = bundleMetaInfo?.getString("channel_name"),
            playContentId = bundleMetaInfo?.getString("content_id"),
            playContentName = bundleMetaInfo?.getString("content_name"),
        )
    }
}
